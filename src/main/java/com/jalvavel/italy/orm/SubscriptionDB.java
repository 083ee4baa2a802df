/*
 * ORMLite entity for the "subscriptiondb" table, storing one subscription per row with its type,
 * start and end as strings. Each row belongs to a ProfiloDB through a foreign key.
 */
package com.jalvavel.italy.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "subscriptiondb")
public class SubscriptionDB implements Model
{

    /**
     * Values stored in the type column; Products.setCodProducts assigns these same strings.
     */
    public static final String SUBSCRIPTIONDB_OFFLINE = "offline";
    public static final String SUBSCRIPTIONDB_OFFERS = "offers";
    /**
     * Column names for queries; no field sets a columnName, so ORMLite names each column after its
     * field and these strings match.
     */
    public static final String SUB_ID = "sub_id";
    public static final String TYPE = "type";
    public static final String START = "start";
    public static final String END = "end";

    /**
     * Marked id rather than generatedId, so the caller must supply the key before saving.
     */
    @DatabaseField(id = true)
    private Long sub_id;

    @DatabaseField
    private String type;

    @DatabaseField
    private String start;

    @DatabaseField
    private String end;

    /**
     * The profile's key is stored in a column called "id", which is not this row's key. The column
     * definition asks the database to delete subscriptions when their profile row is deleted.
     * ORMLite keeps only the foreign id in this field unless the profile is refreshed.
     */
    @DatabaseField(canBeNull = false, columnName = "id", columnDefinition = "INTEGER REFERENCES profilodb(id) ON DELETE CASCADE", foreign = true)
    private ProfiloDB profiloDB;

    public SubscriptionDB()
    {
    }

    /**
     * Leaves profiloDB null, and its column is declared not null, so setProfiloDB must be called
     * before the row is saved.
     */
    public SubscriptionDB(Long sub_id, String type, String start, String end) {
        this.sub_id = sub_id;
        this.type = type;
        this.start = start;
        this.end = end;
    }

    public Long getSub_id()
    {
        return sub_id;
    }

    public void setSub_id(Long sub_id)
    {
        this.sub_id = sub_id;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getStart()
    {
        return start;
    }

    public void setStart(String start)
    {
        this.start = start;
    }

    public String getEnd()
    {
        return end;
    }

    public void setEnd(String end)
    {
        this.end = end;
    }


    public ProfiloDB getProfiloDB()
    {
        return profiloDB;
    }

    public void setProfiloDB(ProfiloDB profiloDB)
    {
        this.profiloDB = profiloDB;
    }

}
