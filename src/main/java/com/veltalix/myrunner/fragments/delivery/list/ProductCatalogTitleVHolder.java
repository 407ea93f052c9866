/*
 * Shows a section title row in the catalog list: the constructor binds the single text view, and
 * bind copies the Title's text into it. Title rows react to no clicks, because bindClickListener
 * discards the listener it is given.
 */
package com.veltalix.myrunner.fragments.delivery.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.views.adapters.base.BaseViewHolder;
import com.veltalix.myrunner.views.adapters.base.OnItemClickListener;
import com.veltalix.myrunner.views.adapters.base.ViewHolderFactory;

public class ProductCatalogTitleVHolder extends BaseViewHolder<ViewHolderFactory.Title> {

    @BindView(R.id.title)
    TextView tvName;

    private ViewHolderFactory.Title title;

    public ProductCatalogTitleVHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindClickListener(OnItemClickListener<ViewHolderFactory.Title> listener) {}

    @Override
    public void bind(ViewHolderFactory.Title obj) {
        title = obj;
        tvName.setText(obj.getText());
    }
}
