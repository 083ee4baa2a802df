/*
 * Subscription data access that adds fetching a first subscription and an end date looked up by
 * subscription type.
 */
package com.jalvavel.italy.orm.dao;

import com.jalvavel.italy.orm.SubscriptionDB;

import java.sql.SQLException;

public interface SubscriptionDao extends Dao<SubscriptionDB>
{

    public SubscriptionDB findFirst() throws SQLException;

    public String getEndDateSubscription(String type) throws SQLException;
}
