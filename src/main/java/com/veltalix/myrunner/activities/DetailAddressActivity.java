package com.veltalix.myrunner.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.Profile;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Details of the pickup point (the street of a GPS point, porch, apartment), the comment for the
 * driver and, when the order is for someone else, the passenger's name and phone. Started with
 * the extras "street" (GPS points only), "porch", "apt", "comment", "passanger_phone" and "name";
 * "Save" returns the same extras (the passenger's empty when the order is for the client).
 */
public class DetailAddressActivity extends AppCompatActivity {

    private static final int REQUEST_CONTACT = 1;

    @BindView(R.id.tv_first_address) TextView tvFirstAddress;
    @BindView(R.id.et_detail_street) TextInputEditText etStreet;
    @BindView(R.id.layout_detail_street) TextInputLayout layoutStreet;
    @BindView(R.id.et_detail_porch) TextInputEditText etPorch;
    @BindView(R.id.layout_detail_porch) TextInputLayout layoutPorch;
    @BindView(R.id.et_detail_apt) TextInputEditText etApt;
    @BindView(R.id.layout_detail_apt) TextInputLayout layoutApt;
    @BindView(R.id.et_detail_responsiblephone) TextInputEditText etResponsiblePhone;
    @BindView(R.id.layout_detail_responsiblephone) TextInputLayout layoutResponsiblePhone;
    @BindView(R.id.et_detail_comment) TextInputEditText etComment;
    @BindView(R.id.layout_detail_comment) TextInputLayout layoutDetailComment;
    @BindView(R.id.ll_detail_address) LinearLayout addressLayout;
    @BindView(R.id.et_detail_switch) SwitchCompat switchDetail;
    @BindView(R.id.et_detail_description) TextView description;
    @BindView(R.id.et_detail_phone) EditText etPassangerPhone;
    @BindView(R.id.btn_contacts_list) ImageButton btnContactsList;
    @BindView(R.id.et_detail_name) TextInputEditText etPassangerName;
    @BindView(R.id.layout_detail_name) TextInputLayout layoutDetailName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Profile.getProfile().getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_address);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String street = intent.getStringExtra("street");
        layoutStreet.setVisibility(street == null ? View.GONE : View.VISIBLE);
        etStreet.setText(street);
        etPorch.setText(intent.getStringExtra("porch"));
        etApt.setText(intent.getStringExtra("apt"));
        etComment.setText(intent.getStringExtra("comment"));
        etPassangerName.setText(intent.getStringExtra("name"));
        etPassangerPhone.setText(intent.getStringExtra("passanger_phone"));

        switchDetail.setOnCheckedChangeListener((button, forAnother) -> showPassenger(forAnother));
        switchDetail.setChecked(etPassangerName.length() > 0 || etPassangerPhone.length() > 0);
        showPassenger(switchDetail.isChecked());

        btnContactsList.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_CONTACT));
        findViewById(R.id.btn_detail_save).setOnClickListener(v -> save());
    }

    private void showPassenger(boolean forAnother) {
        description.setText(forAnother ? R.string.order_for_another_client : R.string.order_for_self);
        int visibility = forAnother ? View.VISIBLE : View.GONE;
        layoutDetailName.setVisibility(visibility);
        ((View) etPassangerPhone.getParent()).setVisibility(visibility);
    }

    private void save() {
        boolean forAnother = switchDetail.isChecked();
        Intent result = new Intent();
        if (layoutStreet.getVisibility() == View.VISIBLE) {
            result.putExtra("street", etStreet.getText().toString().trim());
        }
        result.putExtra("porch", etPorch.getText().toString().trim());
        result.putExtra("apt", etApt.getText().toString().trim());
        result.putExtra("comment", etComment.getText().toString().trim());
        result.putExtra("name", forAnother ? etPassangerName.getText().toString().trim() : "");
        result.putExtra("passanger_phone", forAnother ? etPassangerPhone.getText().toString().trim() : "");
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CONTACT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (Cursor cursor = getContentResolver().query(data.getData(), new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                etPassangerPhone.setText(cursor.getString(0));
                if (etPassangerName.length() == 0) {
                    etPassangerName.setText(cursor.getString(1));
                }
            }
        }
    }
}
