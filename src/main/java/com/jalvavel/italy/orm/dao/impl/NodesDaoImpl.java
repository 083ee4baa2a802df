/*
 * Reads and writes node rows through ORMLite. Saves, single-column updates and deletes run inside
 * TransactionManager.callInTransaction. The two paged range searches build raw SQL strings and
 * turn each result row into a NodesDB through rawRowMapper. findByRange assembles its query in a
 * fixed order: the base select with the bounding-box join, then the category, then the FilterDatum
 * filters, then the ordering, then LIMIT/OFFSET. The position used for the distance value comes
 * from StatusTracker, while lat, lng and range only set the bounding box. The count methods use
 * QueryBuilder joins over a box built by buildQueryBuilder instead.
 */
package com.jalvavel.italy.orm.dao.impl;

import com.google.common.base.Strings;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.jalvavel.italy.model.filter.FilterDatum;
import com.jalvavel.italy.orm.AddressDB;
import com.jalvavel.italy.orm.AmbassadorDB;
import com.jalvavel.italy.orm.DatabaseHelper;
import com.jalvavel.italy.orm.NodesDB;
import com.jalvavel.italy.orm.OfferDB;
import com.jalvavel.italy.orm.dao.AddressDao;
import com.jalvavel.italy.orm.dao.NodesDao;
import com.jalvavel.italy.utility.HelperMethod;
import com.jalvavel.italy.utility.StatusTracker;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class NodesDaoImpl implements NodesDao {


    public static final String LOG_TAG = "NodesDaoImpl";

    /**
     * The DAOs are fetched once in the constructor and shared by the row mapper and every query
     * method.
     */
    private Dao<NodesDB, Integer> nodesDaoDB;
    private Dao<AddressDB, Integer> addressDaoDB;
    private Dao<OfferDB, Integer> offertDaoDB;
    private AddressDao addressDao;
    private Dao<AmbassadorDB, Integer> ambassadorDaoDB;

    private DatabaseHelper databaseHelper;


    /**
     * Builds a NodesDB from one raw row by matching each column name; columns with no branch, such
     * as is_tour or internal_price, are ignored. Columns holding 0/1 integers become booleans, so
     * reservable "1" gives true and "0" gives false. If a join adds a column whose name was
     * already matched, its setter runs again later in the loop and that value wins. Only
     * id_ambassador is checked for null; every other numeric branch parses its value directly.
     */
    RawRowMapper<NodesDB> rawRowMapper = new RawRowMapper<NodesDB>() {
        @Override
        public NodesDB mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
            NodesDB nodesDB = new NodesDB();
            for (int i = 0; i < columnNames.length; i++) {
                String name = columnNames[i];

                if (name.equals("addressdb_id")) {
                    // Each row triggers its own address lookup by primary key. A page of 10 nodes
                    // therefore costs 10 extra queries here, plus the offer and ambassador
                    // lookups.
                    AddressDB addressDB = addressDaoDB.queryForId(Integer.parseInt(resultColumns[i]));
                    nodesDB.setAddressDB(addressDB);
                } else if (name.equals("category_id")) {
                    nodesDB.setCategory_id(Integer.parseInt(resultColumns[i]));
                } else if (name.equals("checkins_count")) {
                    nodesDB.setCheckins_count(Integer.parseInt(resultColumns[i]));
                } else if (name.equals("comments_count")) {
                    nodesDB.setComments_count(Integer.parseInt(resultColumns[i]));
                } else if (name.equals("distance")) {
                    nodesDB.setDistance(Double.parseDouble(resultColumns[i]));
                } else if (name.equals("email")) {
                    nodesDB.setEmail(resultColumns[i]);
                } else if (name.equals("icons")) {
                    nodesDB.setIcons(resultColumns[i]);
                } else if (name.equals("id")) {
                    nodesDB.setId(Integer.parseInt(resultColumns[i]));
                } else if (name.equals("image")) {
                    nodesDB.setImage(resultColumns[i]);
                } else if (name.equals("likes_count")) {
                    nodesDB.setLikes_count(Integer.parseInt(resultColumns[i]));
                } else if (name.equals("schedules_count")) {
                    nodesDB.setSchedules_count(Integer.parseInt(resultColumns[i]));
                } else if (name.equals("reservations_count")) {
                    nodesDB.setReservations_count(Integer.parseInt(resultColumns[i]));
                } else if (name.equals("notable")) {
                    nodesDB.setNotable(resultColumns[i]);
                } else if (name.equals("openings")) {
                    nodesDB.setOpenings(resultColumns[i]);
                } else if (name.equals("phone_number")) {
                    nodesDB.setPhone_number(resultColumns[i]);
                } else if (name.equals("prices")) {
                    nodesDB.setPrices(resultColumns[i]);
                } else if (name.equals("short_description")) {
                    nodesDB.setShort_description(resultColumns[i]);
                } else if (name.equals("with_description")) {
                    nodesDB.setWith_description(Integer.parseInt(resultColumns[i]) == 1);
                } else if (name.equals("slug")) {
                    nodesDB.setSlug(resultColumns[i]);
                } else if (name.equals("reservable")) {
                    nodesDB.setReservable(Integer.parseInt(resultColumns[i]) == 1);
                } else if (name.equals("title")) {
                    nodesDB.setTitle(resultColumns[i]);
                } else if (name.equals("user_checkins")) {
                    nodesDB.setUser_checkins(Integer.parseInt(resultColumns[i]) == 1);
                } else if (name.equals("user_comments")) {
                    nodesDB.setUser_comments(Integer.parseInt(resultColumns[i]) == 1);
                } else if (name.equals("user_like_dirty")) {
                    nodesDB.setUser_like_dirty(Integer.parseInt(resultColumns[i]) == 1);
                } else if (name.equals("user_likes")) {
                    nodesDB.setUser_likes(Integer.parseInt(resultColumns[i]) == 1);
                } else if (name.equals("user_vote")) {
                    nodesDB.setUser_vote(Integer.parseInt(resultColumns[i]));
                } else if (name.equals("plus")) {
                    nodesDB.setPlus(Integer.parseInt(resultColumns[i]));
                } else if (name.equals("minus")) {
                    nodesDB.setMinus(Integer.parseInt(resultColumns[i]));
                } else if (name.equals("available_languages")) {
                    nodesDB.setAvailableLanguages(resultColumns[i]);
                }else if(name.equals("id_ambassador")){

                   // A null id_ambassador leaves the ambassador unset instead of reaching
                   // parseInt.
                   if( resultColumns[i]!=null) {
                       AmbassadorDB ambassadorDB = ambassadorDaoDB.queryForId(Integer.parseInt(resultColumns[i]));
                       nodesDB.setAmbassadorDB(ambassadorDB);
                   }
                }
            }
           // Offers are matched on offerdb.id equal to the node id, the same key the offer joins
           // in the SQL use. This runs after the loop so that the id column has already been read.
           List<OfferDB> listOffert= offertDaoDB.queryForEq("id", nodesDB.getId());
            nodesDB.setListOffertDB(listOffert);

            return nodesDB;
        }
    };

    /**
     * All DAOs come from the shared DatabaseHelper, and a SQLException from any of those getters
     * aborts construction.
     */
    public NodesDaoImpl(DatabaseHelper databaseHelper) throws SQLException {
        nodesDaoDB = databaseHelper.getNodesDBDao();
        addressDaoDB = databaseHelper.getAddressDBDao();
        offertDaoDB=databaseHelper.getOffertDBDao();
        addressDao =  new AddressDaoImpl(databaseHelper);
        ambassadorDaoDB=databaseHelper.getAmbassadorDBDao();
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void save(final NodesDB entity) throws SQLException {
        // createOrUpdate inserts the node when no row has its id and updates the existing row
        // otherwise.
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                nodesDaoDB.createOrUpdate(entity);
                return null;
            }
        });
    }

    @Override
    public NodesDB update(final NodesDB entity) throws SQLException {

        // Returns the same instance it was given, not a row reloaded from the database.
        return TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<NodesDB>() {
            @Override
            public NodesDB call() throws Exception {
                nodesDaoDB.update(entity);
                return entity;
            }
        });
    }

    /**
     * Sets one column, named by property, to an integer value on the row with this id. property is
     * used directly as the column name.
     */
    @Override
    public void updatePropertyBoolean(final int id, final String property, final int value) throws SQLException {

        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                UpdateBuilder<NodesDB, Integer> updateBuilder = nodesDaoDB.updateBuilder();
                updateBuilder.where().eq("id", id);
                updateBuilder.updateColumnValue(property, value);
                updateBuilder.update();
                return null;
            }
        });

    }

    /**
     * Same single-column update as the int overload, but with a boolean value.
     */
    @Override
    public void updatePropertyBoolean(final int id, final String property, final boolean value) throws SQLException {
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                UpdateBuilder<NodesDB, Integer> updateBuilder = nodesDaoDB.updateBuilder();
                updateBuilder.where().eq("id", id);
                updateBuilder.updateColumnValue(property, value);
                updateBuilder.update();
                return null;
            }
        });
    }

    @Override
    public void updatePropertyString(final int id, final String property, final String value) throws SQLException {
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                UpdateBuilder<NodesDB, Integer> updateBuilder = nodesDaoDB.updateBuilder();
                updateBuilder.where().eq("id", id);
                updateBuilder.updateColumnValue(property, value);
                updateBuilder.update();
                return null;
            }
        });
    }

    @Override
    public NodesDB findByPrimaryKey(int id) throws SQLException {

        // queryForId returns null when no node has this id.
        NodesDB nodesDB = nodesDaoDB.queryForId(id);

        return nodesDB;
    }

    @Override
    public void delete(NodesDB entity) {
    }

    @Override
    public List<NodesDB> findAll() throws SQLException {

        List<NodesDB> listNodesDB = nodesDaoDB.queryForAll();
        return listNodesDB;
    }

    @Override
    public List<NodesDB> findByRange(double lat, double lng, double range, int pagina) throws SQLException {
        // The trigonometric terms use the device position from StatusTracker, not lat/lng. If the
        // sinlat, coslat, sinlng and coslng columns hold the sines and cosines of each address's
        // coordinates, the expression equals the cosine of the angle between the two points. A
        // larger distance value then means a nearer node, so the DESC ordering puts the nearest
        // first.
        double coslat = Math.cos(HelperMethod.deg2rad(StatusTracker.MYLATITUDE));
        double sinlat = Math.sin(HelperMethod.deg2rad(StatusTracker.MYLATITUDE));
        double coslng = Math.cos(HelperMethod.deg2rad(StatusTracker.MYLONGITUDE));
        double sinlng = Math.sin(HelperMethod.deg2rad(StatusTracker.MYLONGITUDE));

        // The box is measured in degrees: lat 45.0, lng 9.0 and range 0.2 give latitudes 44.8 to
        // 45.2 and longitudes 8.8 to 9.2.
        double minLatitude = lat - range;
        double maxLatitude = lat + range;
        double minLongitude = lng - range;
        double maxLongitude = lng + range;

        // Pages start at 1 and hold 10 rows each, so page 1 gives offset 0 and page 3 gives offset
        // 20.
        int firstResult = (pagina - 1) * 10;

        // The box and all later filters are appended to the JOIN's ON clause, not to a WHERE. For
        // an inner join this filters rows the same way, and it lets the ordering step add a
        // further LEFT JOIN after them.
        String selectRaw = "SELECT nodesdb.* ,  (sinlat * " + sinlat + "+" +
                "coslat * " + coslat + " * " + "( sinlng * " + sinlng + "+" + "coslng  * " + coslng + ")) " +
                "as distance " +
                "FROM nodesdb " +
                "JOIN addressdb ON addressdb_id = addressdb.id AND " +
                "lat BETWEEN " + minLatitude + " AND " + maxLatitude + " AND lng BETWEEN " + minLongitude + " AND " + maxLongitude;


        /**elaboro il filtro**/

        FilterDatum filterDatum = FilterDatum.getInstance();
        if (filterDatum != null) {
            // A category of -1 means no category condition.
            if(filterDatum.getCategory()!=-1)
            selectRaw = selectRaw + " AND category_id = " + filterDatum.getCategory();
        }

        //Aggiungo il filtro alla query
        selectRaw = addFilterIfSetted(selectRaw);

        // Ordering has to follow the filters because it may append a LEFT JOIN, and it has to
        // precede LIMIT.
        selectRaw = addOrderForQuery(selectRaw);


        // The ORDER BY clauses end in a space, which separates them from LIMIT.
        selectRaw = selectRaw + "LIMIT " + 10 + " " +
                "OFFSET  " + firstResult + " ;";
        // queryRaw runs the string as built and maps each row through rawRowMapper; getResults
        // reads all rows of the page into a list.
        GenericRawResults<NodesDB> rawResults = nodesDaoDB.queryRaw(selectRaw, rawRowMapper);
        return rawResults.getResults();
    }

    /**
     * Fa l'append dei filtri settati
     */
    private String addFilterIfSetted(String seletctRaw) {

        // Nothing is appended unless the filter is marked as set. The tour and reservable flags
        // add a condition only when they equal 1.
        if (FilterDatum.isFilterSetted()) {
            FilterDatum filterDatum = FilterDatum.getInstance();
            if (filterDatum.getTour() == 1) {
                seletctRaw = seletctRaw + " AND is_tour = 1" ;
            }
            if (filterDatum.getRiservati() == 1) {
                seletctRaw = seletctRaw + " AND reservable = 1" ;
            }
            if (!Strings.isNullOrEmpty(filterDatum.getPrice())) {
                seletctRaw = managePrice(filterDatum.getPrice(), seletctRaw);
            }

            if (!filterDatum.getListIcon().isEmpty()) {
                // the OR-ed icon conditions are grouped so they don't escape the range/category conditions
                seletctRaw = seletctRaw + " AND (";
                Iterator<String> iteretor = filterDatum.getListIcon().iterator();
                while (iteretor.hasNext()) {
                    // Each icon becomes a substring match with single quotes doubled, so wifi and
                    // park give (icons Like '%wifi%' OR icons Like '%park%').
                    seletctRaw = seletctRaw + "icons Like '%" + String.valueOf(iteretor.next()).replace("'", "''") + "%'";
                    if (iteretor.hasNext()) {
                        seletctRaw = seletctRaw + " OR ";
                    }
                }
                seletctRaw = seletctRaw + ")";
            }
        }

        return seletctRaw;
    }


    /**
     * Turns the price text into a condition on internal_price. "10-20" gives BETWEEN 10 AND 20,
     * ">50" gives internal_price>50 and ">=50" gives internal_price>=50. Any text with neither "-"
     * nor ">" gives internal_price=0. The range form is checked first, and parts that are not
     * integers make parseInt throw NumberFormatException.
     */
    private String managePrice(String price, String seletctRaw) {

        if (price.contains("-")) {
            String[] array = price.split("-");
            int num1 = Integer.parseInt(array[0]);
            int num2 = Integer.parseInt(array[1]);
            seletctRaw = seletctRaw + " AND internal_price BETWEEN " + num1 + " AND " + num2;
        } else if (price.contains(">")) {
            // Everything after '>' is kept, so ">= 30" yields the operator >= and the trimmed
            // number 30.
            String number = price.substring(price.indexOf('>') + 1);
            String operator = ">";
            if (number.startsWith("=")) {
                operator = ">=";
                number = number.substring(1);
            }
            int value = Integer.parseInt(number.trim());
            seletctRaw = seletctRaw + " AND internal_price" + operator + value;
        } else {
            seletctRaw = seletctRaw + " AND internal_price=0";
        }


        return seletctRaw;
    }


    /**
     * Picks the ORDER BY from the first filter, comparing without regard to case. distance, an
     * empty choice or an unset filter sort by distance. love sorts by user_likes, offer joins
     * offerdb and sorts by label, and ambassador joins ambassadordb and sorts by id_ambassador. A
     * non-empty value matching none of these adds no ORDER BY.
     */
    private String addOrderForQuery(String selectRaw) {
        String order;

        if (FilterDatum.isFilterSetted()) {
            FilterDatum filterDatum = FilterDatum.getInstance();
            order = filterDatum.getFirstFilter();

            if (!Strings.isNullOrEmpty(order)) {
                if (order.equalsIgnoreCase("distance")) {
                    selectRaw = selectRaw + " ORDER BY distance DESC ";

                } else if (order.equalsIgnoreCase("love")) {
                    selectRaw = selectRaw + " ORDER BY user_likes DESC ";

                } else if (order.equalsIgnoreCase("offer")) {

                    selectRaw = selectRaw + " LEFT JOIN offerdb ON offerdb.id=nodesdb.id";
                    selectRaw = selectRaw + " ORDER BY label DESC ";

                }else if(order.equalsIgnoreCase("ambassador")){

                    selectRaw = selectRaw + " LEFT JOIN ambassadordb ON ambassadordb.id_ambassador=nodesdb.id_ambassador";
                    selectRaw = selectRaw + " ORDER BY id_ambassador DESC ";

                }
            } else {
                selectRaw = selectRaw + " ORDER BY distance DESC ";
            }
        } else {
            selectRaw = selectRaw + " ORDER BY distance DESC ";
        }

        return selectRaw;
    }


    /**
     * Lists only nodes that have an offer, through an inner join on offerdb.id = nodesdb.id. It
     * uses the same distance value, box and 10-row paging as findByRange. Only the category from
     * FilterDatum is applied, and the sort column is the caller's orderField, always descending.
     */
    @Override
    public List<NodesDB> findByRangeOffert(double lat, double lng, double range, int pagina,String orderField) throws SQLException {

        FilterDatum filterDatum= FilterDatum.getInstance();
        int categoryId= filterDatum.getCategory();

        double coslat = Math.cos(HelperMethod.deg2rad(StatusTracker.MYLATITUDE));
        double sinlat = Math.sin(HelperMethod.deg2rad(StatusTracker.MYLATITUDE));
        double coslng = Math.cos(HelperMethod.deg2rad(StatusTracker.MYLONGITUDE));
        double sinlng = Math.sin(HelperMethod.deg2rad(StatusTracker.MYLONGITUDE));

        double minLatitude = lat - range;
        double maxLatitude = lat + range;
        double minLongitude = lng - range;
        double maxLongitude = lng + range;

        int firstResult = (pagina - 1) * 10;

        String selectRaw = "SELECT nodesdb.* ,  (sinlat * " + sinlat + "+" +
                "coslat * " + coslat + " * " + "( sinlng * " + sinlng + "+" + "coslng  * " + coslng + ")) " +
                "as distance FROM nodesdb " +
                "JOIN addressdb ON addressdb_id = addressdb.id AND " +
                "lat BETWEEN " + minLatitude + " AND " + maxLatitude + " AND lng BETWEEN " + minLongitude + " AND " + maxLongitude+ " JOIN offerdb" +
                " ON offerdb.id=nodesdb.id";



        StringBuilder intentQuery=new StringBuilder(selectRaw);

        if(categoryId!=-1)
            intentQuery.append(" AND category_id = " + categoryId);


        // orderField goes through quoteColumnName, so it is treated as an identifier:
        // offerdb.label becomes "offerdb"."label".
        intentQuery.append(" ORDER BY " + quoteColumnName(orderField) + " DESC "+
                "LIMIT " + 10 + " " +
                "OFFSET  " + firstResult + " ;");
        GenericRawResults<NodesDB> rawResults = nodesDaoDB.queryRaw(intentQuery.toString(), rawRowMapper);
        return rawResults.getResults();
    }


    /**
     * Splits on dots, trims each part, doubles any double quote inside it and wraps the part in
     * double quotes, so " a . b " becomes "a"."b".
     */
    private static String quoteColumnName(String columnName) {
        StringBuilder quoted = new StringBuilder();
        String[] parts = columnName.trim().split("\\.");
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                quoted.append('.');
            }
            quoted.append('"').append(parts[i].trim().replace("\"", "\"\"")).append('"');
        }
        return quoted.toString();
    }


    /**
     * Counts the nodes whose address lies in the given range
     */
    @Override
    public int findByRangeCount(double lat, double lng, double range) throws SQLException {
        // join() links the node query to the address query through the node's foreign address
        // field, so the box condition filters the counted nodes. COUNT replaces the selected
        // columns.
        QueryBuilder<NodesDB, Integer> nodesQueryBuilder = nodesDaoDB.queryBuilder();
        QueryBuilder<AddressDB, Integer> addressQueryBuilder = buildQueryBuilder(lat, lng, range);

        nodesQueryBuilder.distinct();
        nodesQueryBuilder.selectRaw("COUNT(nodesdb.id)");

        String result[] = nodesQueryBuilder.join(addressQueryBuilder).queryRawFirst();

        // queryRawFirst yields the first row's columns, or null when there are none; a null or
        // empty row counts as 0.
        return result != null && result.length > 0 ? Integer.parseInt(result[0]) : 0;
    }

    /**
     * Counts the nodes of the given category whose address lies in the given range
     */

    public int findByCategoryIdCount(double lat, double lng, double range, int categoryId) throws SQLException {

        QueryBuilder<NodesDB, Integer> nodesQueryBuilder = nodesDaoDB.queryBuilder();
        QueryBuilder<AddressDB, Integer> addressQueryBuilder = buildQueryBuilder(lat, lng, range);

        nodesQueryBuilder.distinct();
        nodesQueryBuilder.selectRaw("COUNT(nodesdb.id)");
        // Same count as findByRangeCount, with an extra category_id condition on the node side.
        nodesQueryBuilder.where().eq("category_id", categoryId);

        String result[] = nodesQueryBuilder.join(addressQueryBuilder).queryRawFirst();

        return result != null && result.length > 0 ? Integer.parseInt(result[0]) : 0;
    }

    /**
     * Returns an address query limited to the square lat±range, lng±range, used as the join side
     * of both count queries.
     */
    private QueryBuilder<AddressDB, Integer> buildQueryBuilder(double lat, double lng, double range) throws SQLException {
        QueryBuilder<AddressDB, Integer> addressQueryBuilder = addressDaoDB.queryBuilder();

        double minLatitude = lat - range;
        double maxLatitude = lat + range;
        double minLongitude = lng - range;
        double maxLongitude = lng + range;

        // a single where() so the latitude condition is not reset by the longitude one
        addressQueryBuilder.where().between("lat", minLatitude, maxLatitude)
                .and().between("lng", minLongitude, maxLongitude);

        return addressQueryBuilder;
    }

    @Override
    public NodesDB findNodeDBById(int id) throws SQLException {
        return nodesDaoDB.queryForId(id);
    }

    @Override
    public void updateLike(final int id, final Date date) throws SQLException {

        // Sets the dirty flag and the timestamp in one update statement, so both columns change
        // together.
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                UpdateBuilder<NodesDB, Integer> updateBuilder = nodesDaoDB.updateBuilder();
                updateBuilder.where().eq("id", id);
                updateBuilder.updateColumnValue("user_like_dirty", true);
                updateBuilder.updateColumnValue("user_like_timestamp", date);
                updateBuilder.update();
                return null;
            }
        });
    }

    @Override
    public void deleteByProvince(final String province) throws SQLException {
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // The province is bound through ?, and only node rows are removed; their address
                // rows stay. Offers reach a province through nodesdb, so
                // OfferDBDaoImpl.deleteByProvince has to run before this call for that province's
                // offers to be found.
                String selectRaw = "DELETE FROM nodesdb" +
                        " WHERE addressdb_id" +
                        " IN ( SELECT id FROM addressdb WHERE province_slug = ? ) ;";

                nodesDaoDB.executeRaw(selectRaw, province);
                return null;
            }
        });
    }

    @Override
    public void deleteAll() throws SQLException {
        TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // A delete builder with no where clause removes every node row.
                nodesDaoDB.deleteBuilder().delete();
                return null;
            }
        });
    }
}
