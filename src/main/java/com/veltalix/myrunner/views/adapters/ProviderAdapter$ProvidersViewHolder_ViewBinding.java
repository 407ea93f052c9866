/*
 * Attaches the four views of a provider row (photo, name, description and working time) to a
 * ProviderAdapter.ProvidersViewHolder by resource id. unbind nulls them again along with the
 * stored holder.
 */
package com.veltalix.myrunner.views.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;

public class ProviderAdapter$ProvidersViewHolder_ViewBinding implements Unbinder {
    private ProviderAdapter.ProvidersViewHolder target;

    @UiThread
    public ProviderAdapter$ProvidersViewHolder_ViewBinding(ProviderAdapter.ProvidersViewHolder target, View source) {
        this.target = target;

        // A required lookup: a missing id, or a view of another class, fails construction rather
        // than leaving the field null.
        target.photo = Utils.findRequiredViewAsType(source, R.id.iv_provider_photo, "field 'photo'", SimpleDraweeView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.tv_provider_name, "field 'name'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.tv_provider_description, "field 'description'", TextView.class);
        target.tvWorkingTime = Utils.findRequiredViewAsType(source, R.id.tv_working_time, "field 'tvWorkingTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProviderAdapter.ProvidersViewHolder target = this.target;
        // Only one unbind is allowed; a second call sees the cleared target and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photo = null;
        target.name = null;
        target.description = null;
        target.tvWorkingTime = null;
    }
}
