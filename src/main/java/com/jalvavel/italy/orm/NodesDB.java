/*
 * Maps one node both to a row of the nodesdb table through ORMLite and to a JSON object through
 * Jackson, so an instance parsed from a response can be stored as it is and read back later. Most
 * fields carry both a column and a JSON name. A few exist only in JSON (offers_list and unknown
 * keys) or only in memory (distance), and some columns have no @JsonProperty of their own.
 * Address, partner and ambassador are separate rows linked by foreign-key columns that are created
 * and reloaded together with the node. Tags, offers and check-ins come from child tables whose
 * rows point back at it.
 */
package com.jalvavel.italy.orm;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalvavel.italy.model.nodes.Offer;
import com.jalvavel.italy.utility.json.CustomBooleanDeSerializer;
import com.jalvavel.italy.utility.json.CustomDateDeSerializer;
import com.jalvavel.italy.utility.json.CustomIconDeSerializer;
import com.jalvavel.italy.utility.json.CustomTagsDeSerializer;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The key is the id taken from the data (id = true on field id), not a generated one, so the id
 * must be set before the node is created, and storing a node again with the same id addresses the
 * same row.
 */
@DatabaseTable(tableName = NodesDB.TABLE_NAME)
public class NodesDB implements Model, Serializable {

    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String SHORT_DESCRIPTION = "short_description";
    public static final String WITH_DESCRIPTION = "with_description";
    public static final String CATEGORY_ID = "category_id";
    public static final String LIKES_COUNT = "likes_count";
    public static final String COMMENTS_COUNT = "comments_count";
    public static final String CHECKINS_COUNT = "checkins_count";
    public static final String SCHEDULES_COUNT = "schedules_count";
    public static final String RESERVATIONS_COUNT = "reservations_count";
    public static final String USER_LIKES = "user_likes";
    public static final String USER_LIKE_DIRTY = "user_like_dirty";
    public static final String USER_LIKE_TIMESTAMP = "user_like_timestamp";
    public static final String USER_COMMENTS = "user_comments";
    public static final String USER_CHECKINS = "user_checkins";
    public static final String WEBSITE = "website";
    public static final String EMAIL = "email";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String OPENINGS = "openings";
    public static final String NOTABLE = "notable";
    public static final String RESERVABLE = "reservable";
    public static final String PRICES = "prices";
    public static final String IS_TOUR = "is_tour";
    public static final String INTERNAL_PRICE = "internal_price";
    public static final String DESCRIPTION = "description";
    public static final String USER_VOTE = "user_vote";
    /**
     * Values meant for user_vote; the field is a plain int and setUser_vote accepts any value.
     */
    public static final int EVALUABLE_VOTE_SKYP = 0;
    public static final int EVALUABLE_VOTE_PLUS = 1;
    public static final int EVALUABLE_VOTE_MINUS = -1;
    public static final String PLUS = "plus";
    public static final String MINUS = "minus";
    public static final String IMAGE = "image";
    public static final String ICONS = "icons";
    public static final String TABLE_NAME = "nodesdb";
    /**
     * Used as the columnName of addressDB, so queries on the address link can use it.
     */
    public static final String ADDRESSDB_ID = "addressdb_id";
    public static final String OFFERS = "offers";
    public static final String DISTANCE = "distance";
    public static final String DIFFICULTY_LEVEL = "difficulty_level";
    public static final String DAYS_DURATION = "days_duration";
    public static final String MIN_NUMBER_PEOPLE = "min_number_people";
    public static final String HOURS_DURATION = "hours_duration";
    public static final String SLUG = "slug";
    public static final String AVAILABLE_LANGUAGES = "available_languages";
    /**
     * Keeps serialized nodes readable across builds; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = -2081923785457786291L;
    /**
     * Persisted with ORMLite's default date handling; JSON input passes through
     * CustomDateDeSerializer, which is declared on setAvailable_from.
     */
    @DatabaseField
    @JsonProperty("available_from")
    private Date available_from;
    @DatabaseField
    @JsonProperty("available_until")
    private Date available_until;
    private double distance;
    /**
     * Stored in column id_partner as the partner's ORMLite id, which is its generated
     * id_ambassador field. foreignAutoCreate inserts the partner first when that id is still 0,
     * and foreignAutoRefresh loads the whole partner when the node is queried. The column may be
     * null.
     */
    @JsonProperty("partner")
    @DatabaseField(canBeNull = true, columnDefinition = "integer references partnerdb(id_partner) on delete cascade", columnName = "id_partner", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private PartnerDB partnerDB;
    @DatabaseField
    @JsonProperty("plus")
    private int plus;
    @DatabaseField
    @JsonProperty("minus")
    private int minus;
    @DatabaseField
    @JsonProperty("user_vote")
    private int user_vote;
    /**
     * Boxed so a missing value stays null in JSON and in the column; the column is named
     * difficultyLevel after the field, not after the DIFFICULTY_LEVEL constant. The three duration
     * and size fields below follow the same pattern.
     */
    @DatabaseField
    @JsonProperty("difficulty_level")
    private Integer difficultyLevel;
    @DatabaseField
    @JsonProperty("days_duration")
    private Integer daysDuration;
    @DatabaseField
    @JsonProperty("min_number_people")
    private Integer minNumberPeople;
    @DatabaseField
    @JsonProperty("hours_duration")
    private Integer hoursDuration;
    @DatabaseField
    @JsonProperty("is_tour")
    private boolean is_tour;
    @DatabaseField
    @JsonProperty("internal_price")
    private Integer internal_price;
    /**
     * A single string column; JSON input goes through CustomIconDeSerializer, which is declared on
     * setAvailableLanguages.
     */
    @DatabaseField
    @JsonProperty("available_languages")
    private String availableLanguages;

    /**
     * Exists only in JSON and has no column, so offers parsed here are gone after the node is
     * stored and reloaded. It starts as an empty list, but setOffers can replace it with null.
     */
    @JsonProperty("offers_list")
    private List<Offer> offers_list = new ArrayList<Offer>();

    /**
     * Collects every JSON key with no matching property through setAdditionalProperties and writes
     * them back out through getAdditionalProperties. It is not persisted, so it is empty on a node
     * loaded from the table.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Primary key and JSON "id" at once. equals compares only this value.
     */
    @DatabaseField(id = true)
    @JsonProperty(ID)
    private int id;

    @DatabaseField
    @JsonProperty(TITLE)
    private String title;

    @JsonProperty(SLUG)
    @DatabaseField
    private String slug;

    @DatabaseField
    @JsonProperty(WITH_DESCRIPTION)
    private boolean with_description;

    @DatabaseField
    @JsonProperty(SHORT_DESCRIPTION)
    private String short_description;

    @DatabaseField
    @JsonProperty(CATEGORY_ID)
    private int category_id;

    @DatabaseField
    @JsonProperty(LIKES_COUNT)
    private int likes_count;

    @DatabaseField
    @JsonProperty(COMMENTS_COUNT)
    private int comments_count;

    @DatabaseField
    @JsonProperty(CHECKINS_COUNT)
    private int checkins_count;

    @DatabaseField
    @JsonProperty(SCHEDULES_COUNT)
    private int schedules_count;

    @DatabaseField
    @JsonProperty(RESERVATIONS_COUNT)
    private int reservations_count;

    @DatabaseField
    @JsonProperty(USER_LIKES)
    private boolean user_likes;

    @DatabaseField
    private boolean user_like_dirty;

    /**
     * DATE_LONG stores the date as milliseconds since the epoch in a numeric column, rather than
     * in ORMLite's default date format.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date user_like_timestamp;

    @DatabaseField
    @JsonProperty(USER_COMMENTS)
    private boolean user_comments;

    /**
     * Boxed so a null survives storage. isUser_checkins turns null into false for callers.
     */
    @DatabaseField
    @JsonProperty(USER_CHECKINS)
    private Boolean user_checkins;

    /**
     * canBeNull = false means a node cannot be inserted without an address. foreignAutoCreate
     * inserts the address first when its id is unset, and foreignAutoRefresh reloads it fully.
     * Through the SQL columnDefinition, deleting the address row deletes this node row wherever
     * the database enforces foreign keys.
     */
    @DatabaseField(canBeNull = false, columnDefinition = "integer references addressdb(id) on delete cascade", columnName = ADDRESSDB_ID, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    @JsonProperty("address")
    private AddressDB addressDB;

    @DatabaseField
    @JsonProperty(WEBSITE)
    private String website;

    @DatabaseField
    @JsonProperty(EMAIL)
    private String email;

    @DatabaseField
    @JsonProperty(PHONE_NUMBER)
    private String phone_number;

    @DatabaseField
    @JsonProperty(OPENINGS)
    private String openings;

    @DatabaseField
    @JsonProperty(NOTABLE)
    private String notable;

    @DatabaseField
    @JsonProperty(RESERVABLE)
    private boolean reservable;

    @DatabaseField
    @JsonProperty(PRICES)
    private String prices;

    @DatabaseField
    @JsonProperty(DESCRIPTION)
    private String description;

    @JsonProperty(IMAGE)
    @DatabaseField
    private String image;

    /**
     * Eager, so ORMLite fills it from the matching child rows each time the node is queried. From
     * JSON, the "tags" value is built by CustomTagsDeSerializer on setListTags.
     */
    @ForeignCollectionField(eager = true)
    @JsonProperty("tags")
    private Collection<TagsDB> listTags;

    /**
     * Eager and not mapped to JSON; it holds the offerdb rows whose id column (OfferDB.nodesDB)
     * points at this node. Offers in JSON land in offers_list instead.
     */
    @ForeignCollectionField(eager = true)
    private Collection<OfferDB> listOffertDB;

    @JsonProperty(ICONS)
    @DatabaseField
    private String icons;

    /**
     * Lazy, so the collection runs its query only when it is iterated, which needs the database
     * connection to still be usable at that point.
     */
    @ForeignCollectionField(eager = false)
    private Collection<CheckinDB> listCheckinDB;

    /**
     * Stored in column id_ambassador, with the same auto-create, auto-refresh and cascade
     * behaviour as partnerDB; it may be null.
     */
    @JsonProperty("ambassador")
    @DatabaseField(canBeNull = true, columnDefinition = "integer references ambassadordb(id_ambassador) on delete cascade", columnName = "id_ambassador", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private AmbassadorDB ambassadorDB;

    /**
     * Needed by both ORMLite and Jackson, which create the object empty and then fill its fields
     * or setters.
     */
    public NodesDB() {
    }

    /**
     * Sets only the listed fields. The dates, distance, partner, votes, duration and size fields,
     * is_tour, internal_price and availableLanguages keep their defaults (null, 0 or false), and
     * offers_list stays the empty list.
     */
    public NodesDB(int id, String title, String slug, String short_description, boolean with_description, int category_id, int likes_count, int comments_count, int checkins_count,
                   int schedules_count, int reservations_count, boolean user_likes, boolean user_like_dirty, Timestamp user_like_timestamp, boolean user_comments, Boolean user_checkins,
                   AddressDB addressDB, String website, String email, String phone_number, String openings, String notable, boolean reservable, String prices,
                   String description, String image, Collection<TagsDB> listTags, Collection<OfferDB> listOffertDB, String icons,
                   Collection<CheckinDB> listCheckinDB, AmbassadorDB ambassadorDB) {
        this.id = id;
        this.title = title;
        this.slug = slug;
        this.with_description = with_description;
        this.short_description = short_description;
        this.category_id = category_id;
        this.likes_count = likes_count;
        this.comments_count = comments_count;
        this.checkins_count = checkins_count;
        this.schedules_count = schedules_count;
        this.reservations_count = reservations_count;
        this.user_likes = user_likes;
        this.user_like_dirty = user_like_dirty;
        // A Timestamp is a Date subclass, so it is kept as is and stored through DATE_LONG like
        // any Date.
        this.user_like_timestamp = user_like_timestamp;
        this.user_comments = user_comments;
        this.user_checkins = user_checkins;
        this.addressDB = addressDB;
        this.website = website;
        this.email = email;
        this.phone_number = phone_number;
        this.openings = openings;
        this.notable = notable;
        this.reservable = reservable;
        this.prices = prices;
        this.description = description;
        this.image = image;
        this.listTags = listTags;
        this.listOffertDB = listOffertDB;
        this.icons = icons;
        this.listCheckinDB = listCheckinDB;
        this.ambassadorDB = ambassadorDB;
    }

    @JsonProperty(ID)
    public int getId() {
        return id;
    }

    @JsonProperty(ID)
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty(TITLE)
    public String getTitle() {
        return title;
    }

    @JsonProperty(TITLE)
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty(SLUG)
    public String getSlug() {
        return slug;
    }

    @JsonProperty(SLUG)
    public void setSlug(String slug) {
        this.slug = slug;
    }

    public boolean is_tour() {
        return is_tour;
    }

    public void setIs_tour(boolean is_tour) {
        this.is_tour = is_tour;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUser_vote() {
        return user_vote;
    }

    public void setUser_vote(int user_vote) {
        this.user_vote = user_vote;
    }

    public int getPlus() {
        return plus;
    }

    public void setPlus(int plus) {
        this.plus = plus;
    }

    public int getMinus() {
        return minus;
    }

    public void setMinus(int minus) {
        this.minus = minus;
    }

    /**
     * Getter and setter share the JSON key "address" with the field, so the nested object maps to
     * addressDB.
     */
    @JsonProperty("address")
    public AddressDB getAddressDB() {
        return addressDB;
    }

    @JsonProperty("address")
    public void setAddressDB(AddressDB addressDB) {
        this.addressDB = addressDB;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @JsonProperty(SHORT_DESCRIPTION)
    public String getShort_description() {
        return short_description;
    }

    @JsonProperty(SHORT_DESCRIPTION)
    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public boolean isWith_description() {
        return with_description;
    }

    public void setWith_description(boolean with_description) {
        this.with_description = with_description;
    }

    @JsonProperty(CATEGORY_ID)
    public int getCategory_id() {
        return category_id;
    }

    @JsonProperty(CATEGORY_ID)
    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    @JsonProperty(LIKES_COUNT)
    public int getLikes_count() {
        return likes_count;
    }

    @JsonProperty(LIKES_COUNT)
    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    @JsonProperty(COMMENTS_COUNT)
    public int getComments_count() {
        return comments_count;
    }

    @JsonProperty(COMMENTS_COUNT)
    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    @JsonProperty(CHECKINS_COUNT)
    public int getCheckins_count() {
        return checkins_count;
    }

    @JsonProperty(CHECKINS_COUNT)
    public void setCheckins_count(int checkins_count) {
        this.checkins_count = checkins_count;
    }

    @JsonProperty(SCHEDULES_COUNT)
    public int getSchedules_count() {
        return schedules_count;
    }

    @JsonProperty(SCHEDULES_COUNT)
    public void setSchedules_count(int schedules_count) {
        this.schedules_count = schedules_count;
    }

    @JsonProperty(RESERVATIONS_COUNT)
    public int getReservations_count() {
        return reservations_count;
    }

    @JsonProperty(RESERVATIONS_COUNT)
    public void setReservations_count(int reservations_count) {
        this.reservations_count = reservations_count;
    }

    public boolean isUser_likes() {
        return user_likes;
    }

    /**
     * JSON values for user_likes are converted by CustomBooleanDeSerializer instead of Jackson's
     * default boolean handling; user_comments and user_checkins below do the same.
     */
    @com.fasterxml.jackson.databind.annotation.JsonDeserialize(using = CustomBooleanDeSerializer.class)
    public void setUser_likes(boolean user_likes) {
        this.user_likes = user_likes;
    }

    public boolean isUser_like_dirty() {
        return user_like_dirty;
    }

    public void setUser_like_dirty(boolean user_like_dirty) {
        this.user_like_dirty = user_like_dirty;
    }

    public Date getUser_like_timestamp() {
        return user_like_timestamp;
    }

    public void setUser_like_timestamp(Date user_like_timestamp) {
        this.user_like_timestamp = user_like_timestamp;
    }

    public boolean isUser_comments() {
        return user_comments;
    }

    @com.fasterxml.jackson.databind.annotation.JsonDeserialize(using = CustomBooleanDeSerializer.class)
    public void setUser_comments(boolean user_comments) {
        this.user_comments = user_comments;
    }

    /**
     * Never returns null: a row whose user_checkins column is null, or a node built with null,
     * reports false.
     */
    public Boolean isUser_checkins() {
        return user_checkins == null ? false : user_checkins;
    }

    @com.fasterxml.jackson.databind.annotation.JsonDeserialize(using = CustomBooleanDeSerializer.class)
    public void setUser_checkins(Boolean user_checkins) {
        this.user_checkins = user_checkins;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getOpenings() {
        return openings;
    }

    public void setOpenings(String openings) {
        this.openings = openings;
    }

    public String getNotable() {
        return notable;
    }

    public void setNotable(String notable) {
        this.notable = notable;
    }

    public boolean isReservable() {
        return reservable;
    }

    public void setReservable(boolean reservable) {
        this.reservable = reservable;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public Integer getInternal_price() {
        return internal_price;
    }

    public void setInternal_price(Integer internal_price) {
        this.internal_price = internal_price;
    }

    public Collection<TagsDB> getListTags() {
        return listTags;
    }

    /**
     * The "tags" JSON value is turned into TagsDB objects by CustomTagsDeSerializer before it
     * reaches this setter.
     */
    @com.fasterxml.jackson.databind.annotation.JsonDeserialize(using = CustomTagsDeSerializer.class)
    public void setListTags(Collection<TagsDB> listTags) {
        this.listTags = listTags;
    }

    public Collection<OfferDB> getListOffertDB() {
        return listOffertDB;
    }

    public void setListOffertDB(Collection<OfferDB> listOffertDB) {
        this.listOffertDB = listOffertDB;
    }

    public String getIcons() {
        return icons;
    }

    /**
     * JSON for icons is converted to a single string by CustomIconDeSerializer before storage in
     * the icons column.
     */
    @com.fasterxml.jackson.databind.annotation.JsonDeserialize(using = CustomIconDeSerializer.class)
    public void setIcons(String icons) {
        this.icons = icons;
    }

    /**
     * Returns the live map, not a copy, so entries a caller adds are also written out as top-level
     * JSON keys.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Bound to "offers_list" by the annotation, because the method name alone would map to a
     * property named offers.
     */
    @JsonProperty("offers_list")
    public List<Offer> getOffers() {
        return offers_list;
    }

    @JsonProperty("offers_list")
    public void setOffers(List<Offer> offers_list) {
        this.offers_list = offers_list;
    }

    @JsonProperty("ambassador")
    public AmbassadorDB getAmbassadorDB() {
        return ambassadorDB;
    }

    @JsonProperty("ambassador")
    public void setAmbassadorDB(AmbassadorDB ambassadorDB) {
        this.ambassadorDB = ambassadorDB;
    }

    public Integer getDaysDuration() {
        return daysDuration;
    }

    public void setDaysDuration(Integer daysDuration) {
        this.daysDuration = daysDuration;
    }

    public Integer getMinNumberPeople() {
        return minNumberPeople;
    }

    public void setMinNumberPeople(Integer minNumberPeople) {
        this.minNumberPeople = minNumberPeople;
    }

    public Integer getHoursDuration() {
        return hoursDuration;
    }

    public void setHoursDuration(Integer hoursDuration) {
        this.hoursDuration = hoursDuration;
    }

    public Integer getDifficultyLevel() {
        return difficultyLevel;
    }

    public void setDifficultyLevel(Integer difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    public String getAvailableLanguages() {
        return availableLanguages;
    }

    /**
     * Uses the same deserializer as setIcons, so both values are shaped into one string the same
     * way.
     */
    @com.fasterxml.jackson.databind.annotation.JsonDeserialize(using = CustomIconDeSerializer.class)
    public void setAvailableLanguages(String availableLanguages) {
        this.availableLanguages = availableLanguages;
    }

    public Collection<CheckinDB> getListCheckinDB() {
        return listCheckinDB;
    }

    public void setListCheckinDB(Collection<CheckinDB> listCheckinDB) {
        this.listCheckinDB = listCheckinDB;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public Date getAvailable_from() {
        return available_from;
    }

    /**
     * Dates in JSON are parsed by CustomDateDeSerializer; available_until below uses the same one.
     */
    @com.fasterxml.jackson.databind.annotation.JsonDeserialize(using = CustomDateDeSerializer.class)
    public void setAvailable_from(Date available_from) {
        this.available_from = available_from;
    }

    public Date getAvailable_until() {
        return available_until;
    }

    @com.fasterxml.jackson.databind.annotation.JsonDeserialize(using = CustomDateDeSerializer.class)
    public void setAvailable_until(Date available_until) {
        this.available_until = available_until;
    }

    public PartnerDB getPartnerDB() {
        return partnerDB;
    }

    /**
     * A partner set here with id_ambassador 0 is inserted automatically when the node is created,
     * because of foreignAutoCreate.
     */
    public void setPartnerDB(PartnerDB partnerDB) {
        this.partnerDB = partnerDB;
    }

    /**
     * Called once per unknown JSON key. A key seen twice keeps only its last value, because
     * HashMap.put replaces the earlier one.
     */
    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Two nodes are equal when their ids match, whatever their other fields hold: a node with id 7
     * parsed from JSON equals the id 7 node read from the table. Null or any other type gives
     * false.
     */
    @Override
    public boolean equals(Object imageObj) {
        if (imageObj instanceof NodesDB) {
            NodesDB nd = (NodesDB) imageObj;
            if (id == nd.id)
                return true;
        }
        return false;

    }

}
