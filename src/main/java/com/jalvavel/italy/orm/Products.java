/*
 * Holds one purchasable product's code, name, description, subscription flag, end date, price and
 * currency, all as plain strings except the flag. Setting the product code also sets the product's
 * type: known offline and offers codes map to the matching SubscriptionDB type constant. The
 * static getListCodProduct turns a list of products into a list of their codes through a Guava
 * function.
 */
package com.jalvavel.italy.orm;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

public class Products implements Model
{

    /**
     * Product codes recognised by setCodProducts, compared case-insensitively; each plain code and
     * its "_disc" variant map to the same subscription type.
     */
    public static final String SKU_OFFLINE = "test_1";
    public static final String SKU_OFFLINE_DISC = "offline_disc";
    public static final String SKU_OFFERS = "offerte";
    public static final String SKU_OFFERS_DISC = "offerte_disc";

    private String type;
    private String codProducts;
    private String nameProducts;
    private String descriptionProducts;
    private boolean isSubctripted;
    private String dataEndSubscriprion;
    private String price;
    private String price_currency_code;


    public Products()
    {
    }

    /**
     * Assigns the code field directly instead of calling setCodProducts, so type stays null for
     * objects built with this constructor until setType or setCodProducts is called.
     */
    public Products(String codProducts, String nameProducts, String descriptionProducts, boolean isSubctripted, String dataEndSubscriprion, String price, String price_currency_code) {
        this.codProducts = codProducts;
        this.nameProducts = nameProducts;
        this.descriptionProducts = descriptionProducts;
        this.isSubctripted = isSubctripted;
        this.dataEndSubscriprion = dataEndSubscriprion;
        this.price = price;
        this.price_currency_code = price_currency_code;
    }

    public String getCodProducts()
    {
        return codProducts;
    }

    public void setCodProducts(String codProducts)
    {
        this.codProducts = codProducts;

        // A null code throws NullPointerException here, after the field has already been assigned.
        // For example "OFFERTE_DISC" matches SKU_OFFERS_DISC and sets type to "offers". A code
        // matching neither pair leaves type at whatever it held before.
        if (codProducts.equalsIgnoreCase(SKU_OFFLINE) || codProducts.equalsIgnoreCase(SKU_OFFLINE_DISC))
        {
            setType(SubscriptionDB.SUBSCRIPTIONDB_OFFLINE);
        } else if (codProducts.equalsIgnoreCase(SKU_OFFERS) || codProducts.equalsIgnoreCase(SKU_OFFERS_DISC))
        {
            setType(SubscriptionDB.SUBSCRIPTIONDB_OFFERS);
        }
    }

    public String getNameProducts()
    {
        return nameProducts;
    }

    public void setNameProducts(String nameProducts)
    {
        this.nameProducts = nameProducts;
    }

    public String getDescriptionProducts()
    {
        return descriptionProducts;
    }

    public void setDescriptionProducts(String descriptionProducts)
    {
        this.descriptionProducts = descriptionProducts;
    }

    public boolean isSubctripted()
    {
        return isSubctripted;
    }

    public void setSubctripted(boolean isSubctripted)
    {
        this.isSubctripted = isSubctripted;
    }

    public String getDataEndSubscriprion()
    {
        return dataEndSubscriprion;
    }

    public void setDataEndSubscriprion(String dataEndSubscriprion)
    {
        this.dataEndSubscriprion = dataEndSubscriprion;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Lists.transform returns a lazy view, not a copy: each element is computed on access, and
     * later changes to listProduct show through in the returned list.
     */
    public static List<String> getListCodProduct(List<Products> listProduct)
    {
        return Lists.transform(listProduct, getCodeProductString);
    }

    /**
     * Shared, stateless mapping from a product to its code, used by getListCodProduct.
     */
    private static Function<Products, String> getCodeProductString = new Function<Products, String>()
    {
        @Override
        public String apply(Products products)
        {
            return products.getCodProducts();
        }
    };

    public void setPrice_currency_code(String price_currency_code)
    {
        this.price_currency_code = price_currency_code;
    }

    public String getPrice_currency_code()
    {
        return price_currency_code;
    }

}
