/*
 * Generic contract for data access over any Model type: save, update, find by integer key, list,
 * delete one and delete all. Every method but delete declares SQLException.
 */
package com.jalvavel.italy.orm.dao;

import com.jalvavel.italy.orm.Model;

import java.sql.SQLException;
import java.util.List;

public interface Dao<T extends Model>
{

	public void save(T entity) throws SQLException;

	public T update(final T entity) throws SQLException;

	public T findByPrimaryKey(int primaryKey) throws SQLException;

	public void delete(T entity);

	public List<T> findAll() throws SQLException;

	public void deleteAll() throws SQLException;
}
