/*
 * Wraps a CategoriesDao to read and save CategoriesDB rows, and maps between those rows, remote
 * Datum objects and slug strings. The constructor stores the DAO in a static field, so every
 * instance uses the DAO of the most recently constructed service, and so does the static
 * findCategorySlugById. At least one service must be constructed before that static method is
 * called. The conversions use Guava Lists.transform, which returns a live view that reapplies the
 * function on each access instead of copying.
 */
package com.jalvavel.italy.service.impl;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.jalvavel.italy.model.categories.Datum;
import com.jalvavel.italy.orm.CategoriesDB;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.dao.CategoriesDao;
import com.jalvavel.italy.orm.dao.impl.CategoriesDaoImpl;

import java.sql.SQLException;
import java.util.List;

public class CategoriesService{
	
	private DatabaseHelper databaseHelper;
	private static CategoriesDao categoriesDao;
	
    public CategoriesService(DatabaseHelper databaseHelper) throws SQLException{
    	this.databaseHelper = databaseHelper;
    	this.categoriesDao = new CategoriesDaoImpl(databaseHelper);
    }
    
    public List<CategoriesDB> findAll() throws SQLException{
		return categoriesDao.findAll();
    }
	
	/**
	 * Saves one row at a time; an SQLException on any element stops the loop and leaves the
	 * earlier elements saved.
	 */
	public void saveListCategoriesDB(List<CategoriesDB> listCategoriesDB) throws java.sql.SQLException{
		for(CategoriesDB categoriesDB : listCategoriesDB){
			categoriesDao.save(categoriesDB);
		}

	}
	
	private Function<CategoriesDB,String> finctionCavertListCatigorieDBtoStringSlug = 
			new Function<CategoriesDB, String>() {

		@Override
		public String apply(CategoriesDB categoriesDB) {
			return categoriesDB.getSlug();
		}
	};
	
	
	public List<String> findCategoriSlug() throws SQLException{
	   List<CategoriesDB> listCategoriesDBs = categoriesDao.findAllCategorySlug();
	    return 	cavertListCatigorieDBtoStringSlug(listCategoriesDBs);
	}
	
	
	/**
	 * Changes to listCategory show through in the result, and each get calls getSlug again.
	 */
	public List<String> cavertListCatigorieDBtoStringSlug(List<CategoriesDB> listCategory){
		return Lists.transform(listCategory, finctionCavertListCatigorieDBtoStringSlug);
	}
	
	
	private Function<Datum, CategoriesDB> functionCavertListDatumToListCatigorieDB =
			    new Function<Datum, CategoriesDB>(){

		@Override
		public CategoriesDB apply(Datum datum) {
			CategoriesDB categoriesDB =  new CategoriesDB(Long.valueOf(datum.getId()),
					datum.getTitle(), datum.getSlug(), datum.getDescription(),
					datum.getColor(),
					datum.getOrder());
			return categoriesDB;
		}
	};
	
	public List<CategoriesDB> cavertListDatumToListCatigorieDB(List<Datum> listDatums){
		return Lists.transform(listDatums, functionCavertListDatumToListCatigorieDB);
	}
	
    public static String findCategorySlugById(int caregoryId) throws SQLException{
       return categoriesDao.findCAtegorySlugById(caregoryId);
    }

	
	
}
