/*
 * Stores one offer of a node as a row of the offerdb table, keyed by its own generated id and
 * linked to the node through a foreign column. NodesDB reads these rows back through its eager
 * listOffertDB collection. The constructor takes the owning node, which must be set because the
 * link column cannot be null.
 */
package com.jalvavel.italy.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = OfferDB.TABLE_NAME)
public class OfferDB implements Model, Serializable {

    /**
     * It represents an unmodifiable context(table) name
     */
    public static final String TABLE_NAME = "offerdb";

    /**
     * IDOFFER and LABEL equal their field names, which ORMLite uses as column names, so they can
     * be used in queries on this table.
     */
    public static final String IDOFFER = "idOffer";

    public static final String LABEL = "label";

    public static final String ACTION = "action";

    public static final String TYPE_SIMPLE = "simple";
    public static final String TYPE_BARCODE = "barcode";
    public static final String TYPE_QR_CODE = "qr-code";

    public static final int GIFT_OK = 1;
    public static final int GIFT_KO = 0;

    private static final long serialVersionUID = 6473753714439994825L;

    /**
     * Local primary key that ORMLite generates on insert; it is separate from idOffer, which is an
     * ordinary column.
     */
    @DatabaseField(generatedId = true)
    private Long offerDB_id;

    @DatabaseField
    private int idOffer;

    @DatabaseField
    private String label;

    /**
     * The column is named "id" (NodesDB.ID), but it holds the owning node's id, not this offer's
     * id. Without foreignAutoRefresh, a queried offer gets a NodesDB that has only its id filled
     * in.
     */
    @DatabaseField(canBeNull = false, columnName = NodesDB.ID, foreign = true)
    private NodesDB nodesDB;

    @DatabaseField
    private int type;

    @DatabaseField
    private int action;

    @DatabaseField
    private String barcode_img;

    public OfferDB() {
    }

    /**
     * Leaves offerDB_id null so ORMLite generates it on insert. Passing a null nodesDB makes the
     * insert fail, because the node column cannot be null.
     */
    public OfferDB(int idOffer, String label, int type, int action, String barcode_img, NodesDB nodesDB) {
        this.idOffer = idOffer;
        this.label = label;
        this.nodesDB = nodesDB;
        this.type = type;
        this.action = action;
        this.barcode_img = barcode_img;
    }

    public int getIdOffer() {
        return idOffer;
    }

    public void setIdOffer(int idOffer) {
        this.idOffer = idOffer;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public NodesDB getNodesDB() {
        return nodesDB;
    }

    public void setNodesDB(NodesDB nodesDB) {
        this.nodesDB = nodesDB;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBarcode_img() {
        return barcode_img;
    }

    public void setBarcode_img(String barcode_img) {
        this.barcode_img = barcode_img;
    }

}
