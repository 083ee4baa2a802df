/*
 * Builds a Categories object whose Meta reports a total count of 2, with nothing else filled in.
 */
package com.jalvavel.italy.model.categories.helper;

import com.jalvavel.italy.model.Meta;
import com.jalvavel.italy.model.categories.Categories;

public class CategoriesHelper {
    public Categories createValidCategorieHelper(){
        new DataHelper();
        Categories categories=new Categories();

        Meta meta=new Meta();
        meta.setTotalCount(2);
        categories.setMeta(meta);
        return categories;
    }
}
