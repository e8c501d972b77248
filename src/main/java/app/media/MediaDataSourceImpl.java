/*
 * Implements the data source on top of AlbumManager, fetching the singleton on each call.
 * PhotoEditorLauncher.setConfig starts the media loader only when this class is the configured
 * source.
 */
package app.media;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import data.AlbumManager;

import java.util.List;

/**
 * Delegates everything to the AlbumManager singleton.
 */
public class MediaDataSourceImpl implements MediaDataSource {

    @Override
    public List getAllImages() {
        return AlbumManager.getInstance().getAllImages();
    }

    @Override
    public List getGroupImages(GroupEntity group) {
        return AlbumManager.getInstance().getGroupImages(group);
    }

    @Override
    public List getAllGroups() {
        return AlbumManager.getInstance().getAllGroups();
    }

    @Override
    public void updateImage(ImageEntity image, boolean saveToDb) {
        // Only the image is passed on to AlbumManager.update; the boolean argument is not used.
        AlbumManager.getInstance().update(image);
    }
}
