/*
 * Dialog that offers three pre-order options as a list; a tap reports the position to the parent
 * fragment, and the dialog closes shortly after. onCreate takes the parent fragment as the
 * listener, onCreateDialog builds the list from string resources, and onResume sizes the window
 * and sets its background. The parent fragment must implement ItemSelectListener, or the cast in
 * onCreate throws.
 */
package com.veltalix.myrunner.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;

import java.util.ArrayList;
import java.util.List;

public class PreOrderDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.lv_times)
    ListView lvTimes;

    private List<String> times;

    private ItemSelectListener listener;

    @Override
    @SuppressLint("InflateParams")
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated with a null parent because an AlertDialog hosts it; ButterKnife fills lvTimes
        // from this view, so binding must come before the list is used.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_pre_order, null);
        ButterKnife.bind(this, view);

        List<String> times = new ArrayList<>();
        times.add(getString(R.string.pre_order_dialog_case1));
        times.add(getString(R.string.pre_order_dialog_case2));
        times.add(getString(R.string.pre_order_dialog_case3));

        // The adapter forces each row to 140 px tall, whatever the item layout declares.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(getActivity(), R.layout.item_pre_order_option, times) {
                    @Override
                    public @NonNull
                    View getView(int position, View convertView, @NonNull ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);

                        ViewGroup.LayoutParams param = view.getLayoutParams();
                        param.height = 140;
                        view.setLayoutParams(param);

                        return view;
                    }
                };

        lvTimes.setAdapter(adapter);
        lvTimes.setOnItemClickListener(this);

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(view);

        return alert.create();
    }

    public void attachToParentFragmwent(Fragment parentFragment) {
        // The cast throws ClassCastException if the fragment does not implement
        // ItemSelectListener; a null fragment leaves the listener null, and the first item tap
        // then fails.
        this.listener = (ItemSelectListener) parentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateDialog, so the listener is in place before any item can be tapped.
        attachToParentFragmwent(getParentFragment());

        times = new ArrayList<>();
    }

    @Override
    public void onResume() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        int screenWidth = point.x;
        int screenHeigth = point.y;

        // Width is 90% of the screen, computed in integer steps (1080 px gives 108 * 9 = 972 px);
        // height is a fixed 420 px.
        getDialog().getWindow().setLayout(screenWidth / 10 * 9, 420);

        int color = getResources().getColor(R.color.textColorWhite);
        ColorDrawable cd = new ColorDrawable(color);
        getDialog().getWindow().setBackgroundDrawable(cd);

        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        listener.onItemSelected(position);

        // The listener is told first; dismissal follows 200 ms later, posted on the tapped row.
        view.postDelayed(this::dismiss, 200);
    }

    public interface ItemSelectListener {
        /**
         * Receives the list position, 0 to 2.
         */
        void onItemSelected(int position);
    }
}
