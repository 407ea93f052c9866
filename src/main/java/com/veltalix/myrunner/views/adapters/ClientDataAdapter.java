/*
 * Backs a list where the user picks who an order is for, with row 0 for the user and every other
 * row for another client. Each row shows the name and phone of its Passanger. The Boolean half of
 * each pair decides whether the row shows its check icon and its personal data block. The adapter
 * never changes that flag itself; it only reports row clicks and contact-icon presses through
 * PassangerSelectedListener, so the caller must update the list and refresh it. Row views are
 * reused through a ViewHolder stored in the view's tag, so each position-dependent setting in
 * getView is written on both branches.
 */
package com.veltalix.myrunner.views.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.android.material.textfield.TextInputEditText;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.Passanger;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.utils.InputMask;

import java.util.List;

public class ClientDataAdapter extends BaseAdapter {
    /**
     * Each pair holds a selection flag, where null counts as not selected, and the passenger whose
     * name and phone fill the row.
     */
    private List<Pair<Boolean, Passanger>> passangerList;
    private LayoutInflater inflater;
    private Context context;
    private PassangerSelectedListener listener;
    private InputMask inputMask;
    private boolean mFormatting; // a flag for avoiding infinity loop because of recursion
    private String phoneMask;

    /**
     * Implemented by the owner of the list. onSelected receives the pair of the tapped row, and
     * onContactsRequested fires when the contact icon on the phone field of any row after the
     * first is pressed.
     */
    public interface PassangerSelectedListener {
        void onSelected(Pair<Boolean, Passanger> item);

        void onContactsRequested();
    }

    public ClientDataAdapter(Context context, List<Pair<Boolean, Passanger>> passangerList,
                             PassangerSelectedListener listener) {
        this.context = context;
        this.passangerList = passangerList;
        this.listener = listener;

        // Fetched once here and reused for every row that has to be inflated.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return passangerList.size();
    }

    @Override
    public Object getItem(int position) {
        return passangerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Pair<Boolean, Passanger> item = passangerList.get(position);
        // Views and their ViewHolder are built only when no recycled view is passed in; a recycled
        // view already carries its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_client_data, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvVariant = convertView.findViewById(R.id.tv_variant);
            viewHolder.isSelected = convertView.findViewById(R.id.iv_choice);
            viewHolder.personalData = convertView.findViewById(R.id.personal_data);
            viewHolder.edName = convertView.findViewById(R.id.ed_name);
            viewHolder.edPhone = convertView.findViewById(R.id.ed_phone);
            convertView.setTag(viewHolder);
        }

        final ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        // Only position 0 gets the order-for-self label, so the caller must keep the user's own
        // entry first.
        viewHolder.tvVariant.setText(position == 0?
                context.getString(R.string.order_for_self):context.getString(R.string.order_for_another_client));


        viewHolder.edName.setText(item.second.getName());
        viewHolder.edPhone.setText(item.second.getPhone());

        // Row 0 is read-only: its fields are disabled, greyed and show a lock icon. Other rows
        // stay editable in black, and their phone field shows a contact icon instead.
        viewHolder.edName.setEnabled(position != 0);
        viewHolder.edPhone.setEnabled(position != 0);

        viewHolder.edName.setTextColor(context.getResources()
                .getColor(position == 0 ? R.color.textColorGrey : R.color.textColorBlack));
        viewHolder.edPhone.setTextColor(context.getResources()
                .getColor(position != 0 ? R.color.textColorBlack : R.color.textColorGrey));

        // Padding is set on both branches because a recycled view may still carry the value from
        // the other kind of row.
        if (position == 0) {
            viewHolder.edPhone.setPadding(viewHolder.edPhone.getPaddingLeft(), viewHolder.edPhone.getPaddingTop(),
                    context.getResources().getDimensionPixelOffset(R.dimen.gap_fourteen), viewHolder.edPhone.getPaddingBottom());
        } else {
            viewHolder.edPhone.setPadding(viewHolder.edPhone.getPaddingLeft(), viewHolder.edPhone.getPaddingTop(),
                    context.getResources().getDimensionPixelOffset(R.dimen.gap_six), viewHolder.edPhone.getPaddingBottom());
        }

        viewHolder.edName.setCompoundDrawablesWithIntrinsicBounds(null,
                null, position == 0? context.getResources()
                        .getDrawable(R.drawable.lock) : null, null);
        viewHolder.edPhone.setCompoundDrawablesWithIntrinsicBounds(null,
                null, position == 0? context.getResources()
                .getDrawable(R.drawable.lock) : context.getResources()
                        .getDrawable(R.drawable.contact), null);

        if (position == 0) {
            // Clearing the listener matters because a view recycled from another row would
            // otherwise keep opening contacts from the locked field.
            viewHolder.edPhone.setOnTouchListener(null);
        } else {
            viewHolder.edPhone.setOnTouchListener((view, event) -> {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which is the contact
                // icon set above. With a 300 px wide field and a 24 px icon, a press at x 252 or
                // more calls onContactsRequested and consumes the event, while a press further
                // left falls through to normal editing.
                Drawable img = viewHolder.edPhone.getCompoundDrawables()[2];
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The hit area is twice the icon width measured from the field's right
                        // edge, both in the field's own coordinates.
                        if (event.getX() >= (viewHolder.edPhone.getWidth() - img.getBounds().width() * 2)) {
                            listener.onContactsRequested();
                            return true;
                        }
                }
                return false;
            });
        }

        // A null flag is treated like false, which hides both the check icon and the details
        // block.
        if (item.first != null && item.first) {
            viewHolder.isSelected.setVisibility(View.VISIBLE);
            viewHolder.personalData.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isSelected.setVisibility(View.GONE);
            viewHolder.personalData.setVisibility(View.GONE);
        }

        ((View)viewHolder.tvVariant.getParent()).setOnClickListener((view) -> {
            // The click target is the parent of the variant label, so a tap anywhere in that
            // header reports the row. The pair captured here is the one from the latest bind,
            // because the listener is replaced on each bind.
            listener.onSelected(item);
        });

        return convertView;
    }

    private void setEditPhoneValues(ViewHolder viewHolder) {
        String mask = Profile.getProfile().getPhoneMask();
        if (!mask.isEmpty()) {
            phoneMask = mask;
        } else {
            phoneMask = context.getString(R.string.activities_AuthActivity_edit_phone_mask);
        }

        inputMask = new InputMask(phoneMask, "");
        mFormatting = false;
        String value = inputMask.getNewText();
        viewHolder.edPhone.setText(value);
        viewHolder.edPhone.setSelection(inputMask.getSelection(value));
    }

    private void setEditPhoneListeners(ViewHolder viewHolder) {
        viewHolder.edPhone.setOnClickListener(view -> {
            int position = inputMask.getSelection(viewHolder.edPhone
                    .getText().toString().trim());
            if (position != phoneMask.length()) {
                viewHolder.edPhone.setSelection(position);
                mFormatting = false;
            }
            position = inputMask.getSelection(viewHolder.edPhone
                    .getText().toString().trim());
            viewHolder.edPhone.setSelection(position);
            mFormatting = false;
        });

        viewHolder.edPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            String phoneStr;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { // реагируем на изменение тек = выбор страны

                String phone = s.toString().trim().replaceAll("\\D+","");

                if (phone.startsWith("49")) {
                    String mask = inputMask.getGermanMask(phone);
                    inputMask = new InputMask(mask, phone);
                    phoneMask = mask;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { // запоминаем строку перед изменением
                phoneStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) { // реагируем на изменение предыдущей строки = результат от beforeTextChanged

                if (!mFormatting) {
                    mFormatting = true;

                    String value = inputMask
                            .afterTextChangedSetText(
                                    phoneStr, s);

                    viewHolder.edPhone.setText(value);
                    viewHolder.edPhone
                            .setSelection(inputMask.afterTextChangedSetSelection(value));

                } else {
                    mFormatting = false;
                }

            }
        });
    }

    static class ViewHolder {
        TextView tvVariant;
        ImageView isSelected;
        LinearLayout personalData;
        TextInputEditText edName;
        TextInputEditText edPhone;
    }
}
