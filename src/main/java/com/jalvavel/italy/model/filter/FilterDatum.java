/*
 * Keeps the current filter choices in one shared instance that getInstance creates on first use
 * and returns from then on. Callers change fields through the setters, and cleanFilter puts them
 * all back to their starting values. The static isFilterSetted inspects that shared instance to
 * report whether any choice differs from those starting values.
 */
package com.jalvavel.italy.model.filter;

import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.jalvavel.italy.model.filters.SuperCategory;
import com.jalvavel.italy.utility.HelperMethod;

import java.io.Serializable;
import java.util.List;

public class FilterDatum implements Serializable{
    public static final String FILTER_AMBASSADOR="ambassador";
    public static final String FILTER_OFFER="offer";
    public static final String FILTER_LOVE="love";
    public static final int TRUE=1;
    public static final int FALSE=0;

    private static FilterDatum filterDatum;

    String firstFilter="";
    /**
     * -1 stands for no category; isFilterSetted also counts 33 as none.
     */
    int category=-1;

    /**
     * Restores each field to its initial value. The two lists are emptied in place, so a list
     * passed to setListIcon or setListSuperCategory is also cleared for anyone else holding it.
     */
    public void cleanFilter(){
        category=-1;
        firstFilter="";
        price="";
        listIcon.clear();
        tour=0;
        riservati=0;
        placeYouAre=null;
        listSuperCategory.clear();
    }


    List<String > listIcon= Lists.newArrayList();

    String price="";
    int tour;

    int riservati;
    Integer placeYouAre;
    List<SuperCategory> listSuperCategory=Lists.newArrayList();

    private FilterDatum() {
    }

    /**
     * Synchronized, so concurrent first calls cannot build two instances.
     */
    public synchronized static FilterDatum getInstance(){
        if(filterDatum==null){
            filterDatum=new FilterDatum();
        }

        return filterDatum;
    }

    public String getFirstFilter() {
        return firstFilter;
    }

    public void setFirstFilter(String firstFilter) {
        this.firstFilter = firstFilter;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public List<String> getListIcon() {
        return listIcon;
    }

    public void setListIcon(List<String> listIcon) {
        // Keeps the given list itself, and it must not be null, because cleanFilter and
        // isFilterSetted call methods on it.
        this.listIcon = listIcon;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getTour() {
        return tour;
    }

    public void setTour(int tour) {
        this.tour = tour;
    }

    public Integer getPlaceYouAre() {
        return placeYouAre;
    }

    public void setPlaceYouAre(Integer placeYouAre) {
        this.placeYouAre = placeYouAre;
    }

    public List<SuperCategory> getListSuperCategory() {
        return listSuperCategory;
    }

    public void setListSuperCategory(List<SuperCategory> listSuperCategory) {
        this.listSuperCategory = listSuperCategory;
    }

    /**
     * Reads the static field without creating it, so before any getInstance call the answer is
     * false. The checks stop at the first field off its default. For example, category 5 returns
     * true at once, while category 33 with everything else at its default reaches the
     * super-category test.
     */
    public static boolean isFilterSetted(){
        boolean filterBool=false;

        if(filterDatum!=null){
            if(filterDatum.getCategory()!=-1 && filterDatum.getCategory()!= 33){
                filterBool=true;
            }else if(!Strings.isNullOrEmpty(filterDatum.getFirstFilter())){
                filterBool=true;
            }else if(!Strings.isNullOrEmpty(filterDatum.getPrice())){
                filterBool=true;
            }else
            if(filterDatum.tour!=0){
                filterBool=true;
            }else
            if(filterDatum.riservati!=0){
                filterBool=true;
            }else if(!filterDatum.listIcon.isEmpty()){
                filterBool=true;
            }else if(filterDatum.placeYouAre !=null){
                filterBool=true;
            }else {
                // True only if some super-category passes HelperMethod.tagSelectedPredicate; an
                // empty list gives false.
                List<SuperCategory> finalListSuperCategory= Lists.newArrayList(Collections2.filter(filterDatum.listSuperCategory, HelperMethod.tagSelectedPredicate));

                if(!finalListSuperCategory.isEmpty()){
                    filterBool=true;
                }
            }
        }

        return filterBool;
    }

    public int getRiservati() {
        return riservati;
    }

    public void setRiservati(int riservati) {
        this.riservati = riservati;
    }
}
