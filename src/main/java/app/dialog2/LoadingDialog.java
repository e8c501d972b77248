/*
 * Shows a loading spinner tinted with the theme colour in a white rounded dialog that is centred
 * vertically. Its EventBus registration lasts from view creation to view destruction, and
 * onDismissRequest is the callback that closes it.
 */
package app.dialog2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.ColorRes;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import util.DrawableFactory;

import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.view.loadingview.LoadingView;

import event.EventBus;
import event.LoadingListener;

/**
 * Blocking spinner that the user cannot dismiss. It closes only when a dismiss request arrives
 * through EventBus.
 */
public class LoadingDialog extends BaseDialogFragment<BActivity> implements LoadingListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdsPrimary.dialog_loading, null);
        ((LoadingView) view.findViewById(ViewIds.loading_view)).setLoadingColor(getResources().getColor(ColorRes.theme_color));
        // Blocks the back key. Outside touches are blocked separately by isCanceledOnTouchOutside.
        setCancelable(false);
        // Paired with the unregister in onDestroyView, so that once the view is gone the dialog
        // stops receiving events.
        EventBus.getInstance().register(this);
        return view;
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDismissRequest() {
        dismiss();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableFactory.createRoundRectF(Color.WHITE, 8.0f);
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER_VERTICAL;
    }

}
