/*
 * Abstracts where images and image groups are read from, and where a changed image is written
 * back.
 */
package app.media;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public interface MediaDataSource {

  List getAllImages();

  List getGroupImages(GroupEntity group);

  List getAllGroups();

  void updateImage(ImageEntity image, boolean value);
}
