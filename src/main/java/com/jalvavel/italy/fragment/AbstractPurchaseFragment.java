package com.jalvavel.italy.fragment;

import android.support.v4.app.Fragment;

import com.jalvavel.italy.orm.Products;
import com.jalvavel.italy.vending.util.Inventory;
import com.jalvavel.italy.vending.util.Purchase;

/**
 * AbstractPurchaseFragment declares the interaction interface for purchase fragments.
 *
 */
public abstract class AbstractPurchaseFragment extends Fragment {

    // Implemented by activity that goes with this fragment.

    public interface OnFragmentInteractionListener {

        /**
         * Receives the code exactly as typed; CardThousandFragment calls this for the discount
         * code families.
         */
        void addListDiscountPurchaseFragment(String promotionalCode);

        /**
         * Callbacks the host activity must provide; CardThousandFragment casts its activity to
         * this type in onAttach.
         */
        void addPurchaseDetailFragment(Products products, boolean fromWidget);

        void updateProduct(Inventory inv, Products currentProducts);

        boolean verifyDeveloperPayload(Purchase p);

        void setStatusProducts(Products currentProducts, boolean saveProfilo);
    }
}
