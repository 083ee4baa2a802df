package com.jalvavel.italy.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One category of places. The id comes from the server, so it is set before the row is saved.
 * CategoriesDaoImpl sorts on column "order" and reads "slug" by "id".
 */
@DatabaseTable(tableName = "categoriesdb")
public class CategoriesDB implements Model
{

    private static final long serialVersionUID = -6650125512203958411L;

    @DatabaseField(id = true)
    private Long id;

    @DatabaseField
    private String title;

    @DatabaseField
    private String slug;

    @DatabaseField
    private String description;

    @DatabaseField
    private String color;

    @DatabaseField
    private int order;

    public CategoriesDB()
    {
    }

    public CategoriesDB(Long id, String title, String slug, String description, String color, int order)
    {
        this.id = id;
        this.title = title;
        this.slug = slug;
        this.description = description;
        this.color = color;
        this.order = order;
    }

    public Long getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getSlug()
    {
        return slug;
    }

    public String getDescription()
    {
        return description;
    }

    public String getColor()
    {
        return color;
    }

    public int getOrder()
    {
        return order;
    }
}
