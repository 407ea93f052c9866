/*
 * Maps model classes to integer view types, and view types to inflated holders, so getItemType and
 * createViewHolder must agree on each constant. It also supplies the two placeholder models that
 * the adapter mixes into its lists. Title is a header row. Footer is a loading row bound to
 * LoaderViewHolder, which ignores both its model and its click listener.
 */
package com.veltalix.myrunner.views.adapters.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.fragments.delivery.list.CartItemViewHolder;
import com.veltalix.myrunner.fragments.delivery.list.ProductCatalogTitleVHolder;
import com.veltalix.myrunner.fragments.delivery.list.ProductCatalogViewHolder;
import com.veltalix.myrunner.fragments.delivery.list.ProductCategoryViewHolder;
import com.veltalix.myrunner.fragments.delivery.list.SpecializationViewHolder;
import com.veltalix.myrunner.models.base.IHasId;
import com.veltalix.myrunner.models.delivery.CartItem;
import com.veltalix.myrunner.models.delivery.Product;
import com.veltalix.myrunner.models.delivery.Section;
import com.veltalix.myrunner.models.delivery.Specialization;

import lombok.AllArgsConstructor;
import lombok.Data;

public class ViewHolderFactory {

    public static final int DELIVERY_CATEGORY = 101;
    public static final int DELIVERY_PRODUCT_CATEGORY = 103;
    public static final int DELIVERY_PRODUCT = 104;
    public static final int DELIVERY_CART_ITEM = 105;

    public static final int DELIVERY_CATALOG_TITLE = 201;

    public static final int FOOTER_LOADER = 202;


    /**
     * Each type inflates its own layout without attaching it to parent, leaving RecyclerView to
     * attach it; an unknown type, including the 0 from getItemType, returns null.
     */
    public static BaseViewHolder createViewHolder(int viewType, LayoutInflater layoutInflater, ViewGroup parent) {
        switch (viewType) {
            case DELIVERY_CATEGORY:
                return new SpecializationViewHolder(layoutInflater.inflate(R.layout.item_delivery_category, parent, false));
            case DELIVERY_PRODUCT_CATEGORY:
                return new ProductCategoryViewHolder(layoutInflater.inflate(R.layout.item_product_category, parent, false));
            case DELIVERY_CATALOG_TITLE:
                View view = layoutInflater.inflate(R.layout.item_product_category_title, parent, false);
                // Passing parent to inflate gives the view layout params made by that
                // RecyclerView, so they are StaggeredGridLayoutManager params only under that
                // manager.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The title takes the whole row in a staggered grid
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
                return new ProductCatalogTitleVHolder(view);
            case DELIVERY_PRODUCT:
                return new ProductCatalogViewHolder(layoutInflater.inflate(R.layout.item_product, parent, false));
            case DELIVERY_CART_ITEM:
                return new CartItemViewHolder(layoutInflater.inflate(R.layout.item_cart_list, parent, false));
            case FOOTER_LOADER:
                return new LoaderViewHolder(layoutInflater.inflate(R.layout.item_footer_progress, parent, false));
            default:
                return null;
        }
    }

    /**
     * Checks run in order and the first matching class wins; any other object, null included,
     * gives 0.
     */
    public static int getItemType(Object item) {
        if (item instanceof Specialization) return DELIVERY_CATEGORY;
        if (item instanceof Section) return DELIVERY_PRODUCT_CATEGORY;
        if (item instanceof Product) return DELIVERY_PRODUCT;
        if (item instanceof CartItem) return DELIVERY_CART_ITEM;
        if (item instanceof Title) return DELIVERY_CATALOG_TITLE;
        if (item instanceof Footer) return FOOTER_LOADER;
        return 0;
    }

    /**
     * Holder for the loading footer; both bind methods do nothing, so the row shows only its
     * layout.
     */
    public static class LoaderViewHolder extends BaseViewHolder<Object> {


        public LoaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object item) {

        }

        @Override
        public void bindClickListener(OnItemClickListener<Object> listener) {

        }
    }

    @Data
    @AllArgsConstructor
    public static class Title implements IHasId {

        static final String TITLE_ID = "food_catalog_title_id";

        private String text;

        @Override
        public String getHasId() {
            return TITLE_ID;
        }
    }

    /**
     * Marker model for the loading row; every Footer equals every other because equals compares
     * only the constant id, which lets the adapter find its footer with a fresh instance.
     */
    public static class Footer implements IHasId {

        static final String FOOTER_LOADER_ID = "Footer_loader";

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Footer)) {
                return false;
            }
            Footer footer = (Footer) o;
            return getHasId().equals(footer.getHasId());
        }

        @Override
        public String getHasId() {
            return FOOTER_LOADER_ID;
        }
    }

}
