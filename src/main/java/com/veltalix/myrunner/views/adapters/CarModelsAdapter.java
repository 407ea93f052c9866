/*
 * Lists car models in an AdapterView, each row with a label and a switch, and saves every toggle
 * at once. getView reuses a passed-in row when there is one, shows brand and model, and puts a
 * click handler on the label's parent. The handler flips the model's checked flag, saves it and
 * redraws the switch. Item ids are plain positions.
 */
package com.veltalix.myrunner.views.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.CarModel;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
public class CarModelsAdapter extends BaseAdapter {

    private Activity context;

    private List<CarModel> carModels;

    @Override
    public int getCount() {
        return carModels.size();
    }

    @Override
    public Object getItem(int i) {
        return carModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null) view = context.getLayoutInflater().inflate(R.layout.item_car_model, viewGroup, false);

        CarModel carModel = (CarModel) getItem(i);

        TextView tvCarModel = view.findViewById(R.id.tv_car_model);
        tvCarModel.setText(String.format("%s %s", carModel.getBrand(), carModel.getModel()));

        // The switch shows the inverse of the model's checked flag
        SwitchCompat swCarModel = view.findViewById(R.id.sw_car_model);
        swCarModel.setChecked(!carModel.isChecked());

        ((View)view.findViewById(R.id.tv_car_model).getParent()).setOnClickListener(v -> {
            carModel.setChecked(!carModel.isChecked());
            carModel.save();
            swCarModel.setChecked(!carModel.isChecked());
        });
        return view;
    }
}
