/*
 * Connects ten views of the edit-profile layout to fields of an EditProfileActivity, then later
 * clears those fields. The constructor looks up each view by resource id under a root view and
 * casts it to the field's widget type. unbind nulls the same fields and drops the activity
 * reference, so it can run only once and only after construction.
 */
package com.veltalix.myrunner.activities.profile;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veltalix.myrunner.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity; unbind sets it to null, which is how a second unbind is detected.
     */
    private EditProfileActivity target;

    @UiThread
    public EditProfileActivity_ViewBinding(EditProfileActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set or the lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is absent under source or the
        // view is not of the given class.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_edit_profile, "field 'toolbar'", Toolbar.class);
        target.saveBtn = Utils.findRequiredViewAsType(source, R.id.edit_profile_save_btn, "field 'saveBtn'", Button.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.edit_profile_img, "field 'avatar'", SimpleDraweeView.class);
        target.editName = Utils.findRequiredViewAsType(source, R.id.edit_profile_name, "field 'editName'", TextInputEditText.class);
        target.editSurname = Utils.findRequiredViewAsType(source, R.id.edit_profile_surname, "field 'editSurname'", TextInputEditText.class);
        target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_profile_phone, "field 'editPhone'", TextInputEditText.class);
        target.editEmail = Utils.findRequiredViewAsType(source, R.id.edit_profile_email, "field 'editEmail'", TextInputEditText.class);
        target.editEmailLayout = Utils.findRequiredViewAsType(source, R.id.edit_profile_email_layout, "field 'editEmailLayout'", TextInputLayout.class);
        target.editSurnameLayout = Utils.findRequiredViewAsType(source, R.id.edit_profile_surname_layout, "field 'editSurnameLayout'", TextInputLayout.class);
        target.editNameLayout = Utils.findRequiredViewAsType(source, R.id.edit_profile_name_layout, "field 'editNameLayout'", TextInputLayout.class);
    }

    @Override
    @CallSuper public void unbind() {
        EditProfileActivity target = this.target;
        // A repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field keeps the activity from holding its views after unbinding.
        target.toolbar = null;
        target.saveBtn = null;
        target.avatar = null;
        target.editName = null;
        target.editSurname = null;
        target.editPhone = null;
        target.editEmail = null;
        target.editEmailLayout = null;
        target.editSurnameLayout = null;
        target.editNameLayout = null;
    }
}
