/*
 * Types RestInterface's GET, POST and DELETE calls with Categories, which must implement RestCall.
 */
package com.jalvavel.italy.service.rest;

import com.jalvavel.italy.model.categories.Categories;

public interface CategoriesRemoteService extends RestInterface<Categories> {

}
