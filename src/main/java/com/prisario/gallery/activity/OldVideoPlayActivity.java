/*
 * Plays one video passed as a parcelable ImageEntity and closes when playback ends or a back
 * control is tapped. onPreCreate validates the intent and applies an optional orientation extra.
 * initViews sets the file-name title and builds a VideoPlaybackController on the entity's path.
 * The controller calls show and hide to toggle the control bar, which starts invisible, and
 * onPause and onResume pause and resume playback.
 */
package com.prisario.gallery.activity;

import app.resources.Ids;
import app.resources.Layouts;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.MyController;
import com.prisario.gallery.module.video.VideoPlaybackController;

import util.FileNameUtil;

public class OldVideoPlayActivity extends BaseActivity implements View.OnClickListener, MyController.ControllerListener {
    /**
     * Intent extra key under which onPreCreate reads the ImageEntity to play.
     */
    public static String imageEntityExtra = "imageEntity";
    private ImageEntity imageEntity;
    private VideoPlaybackController player;
    private LinearLayout controllerLayout;


    @Override
    protected void initViews(View view, Bundle arguments) {
        View containerView = findViewById(Ids.new_video_view_root);
        TextView title = (TextView) findViewById(Ids.top_bar_title);
        title.setText(FileNameUtil.getFileName(imageEntity.getPath()));
        findViewById(Ids.top_bar_back).setOnClickListener(this);
        findViewById(Ids.play_view_back).setOnClickListener(this);
        // The entity path is parsed as a Uri; completion finishes the activity, and errors go to
        // the controller's own handling.
        player = new VideoPlaybackController(containerView, this, Uri.parse(imageEntity.getPath())) {

            @Override
            public void onPlaybackCompleted() {
                OldVideoPlayActivity.this.finish();
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return super.onError(mp, what, extra);
            }
        };
        player.getController().setListener(this);
        controllerLayout = (LinearLayout) findViewById(Ids.youtube_control_layout);
        // Controls start hidden until the controller calls show().
        this.controllerLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.new_layout_video;
    }

    @Override
    protected boolean onPreCreate(Bundle arguments) {
        Intent intent = this.getIntent();
        // A null intent or missing entity finishes at once and returns true without calling super.
        // The orientation extra, when present, is applied only if it differs from the current
        // request; its fallback of -1 is SCREEN_ORIENTATION_UNSPECIFIED.
        if (intent == null) {
            finish();
            return true;
        } else {
            this.imageEntity = (ImageEntity) intent.getParcelableExtra(imageEntityExtra);
            if (imageEntity == null) {
                finish();
                return true;
            } else {
                if (intent.hasExtra("android.intent.extra.screenOrientation")) {
                    int orientation = intent.getIntExtra("android.intent.extra.screenOrientation", -1);
                    if (orientation != this.getRequestedOrientation()) {
                        this.setRequestedOrientation(orientation);
                    }
                }

                return super.onPreCreate(arguments);
            }
        }
    }

    @Override
    protected boolean usesLockScreen() {
        return false;
    }

    @Override
    public void hide() {
        controllerLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Both back controls share this handler and finish the activity.
        if (v.getId() == Ids.play_view_back || v.getId() == Ids.top_bar_back) {
            finish();
        }

    }

    @Override
    public void onPause() {
        // Playback is paused before super.onPause, and onResume likewise resumes it before
        // super.onResume.
        player.pausePlayback();
        super.onPause();
    }

    @Override
    public void onResume() {
        player.resumePlayback();
        super.onResume();
    }

    @Override
    public void show() {
        controllerLayout.setVisibility(View.VISIBLE);
    }
}
