/*
 * Runs the SQL for the GamesInfo table, where each row is found by user_id, game_id and game_type
 * and holds a PGN string. Reads return Query objects. Their execute binds the stored keys by
 * position and maps each cursor row through a mapper, and each typed overload builds its row class
 * through the generic overload. Writes run driver.execute and then notifyQueries with the table
 * name. All three query classes register their listeners on that same name, so the listeners of
 * every query hear of every insert, update and delete.
 */
package com.zalvezo.store

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * The queries of GamesStoreDatabase.sq over the table GamesInfo, written as SQLDelight generates them.
 */
public class GamesStoreDatabaseQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Column 0 is pgn and column 1 is game_id, in the SELECT order of GetGameQuery. The mapper
   * receives both as nullable because the cursor reads them that way.
   */
  public fun <T : Any> getGame(
    user_id: Long,
    game_id: Long,
    game_type: Long,
    mapper: (pgn: String?, game_id: Long?) -> T,
  ): Query<T> = GetGameQuery(user_id, game_id, game_type) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getLong(1)
    )
  }

  /**
   * Wraps each row in GetGame; the name game_id_ keeps the lambda parameter apart from the game_id
   * argument.
   */
  public fun getGame(
    user_id: Long,
    game_id: Long,
    game_type: Long,
  ): Query<GetGame> = getGame(user_id, game_id, game_type) { pgn, game_id_ ->
    GetGame(
      pgn,
      game_id_
    )
  }

  /**
   * Same column order as getGame, but without game_id in the filter, so it returns every game of
   * one user and type.
   */
  public fun <T : Any> getGamesByType(
    user_id: Long,
    game_type: Long,
    mapper: (pgn: String?, game_id: Long?) -> T,
  ): Query<T> = GetGamesByTypeQuery(user_id, game_type) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getLong(1)
    )
  }

  public fun getGamesByType(user_id: Long, game_type: Long): Query<GetGamesByType> =
      getGamesByType(user_id, game_type) { pgn, game_id ->
    GetGamesByType(
      pgn,
      game_id
    )
  }

  /**
   * Selects only game_id, so a non-empty result means a row with these three keys exists.
   */
  public fun <T : Any> containsUserGame(
    user_id: Long,
    game_id: Long,
    game_type: Long,
    mapper: (game_id: Long?) -> T,
  ): Query<T> = ContainsUserGameQuery(user_id, game_id, game_type) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun containsUserGame(
    user_id: Long,
    game_id: Long,
    game_type: Long,
  ): Query<ContainsUserGame> = containsUserGame(user_id, game_id, game_type) { game_id_ ->
    ContainsUserGame(
      game_id_
    )
  }

  /**
   * Counts all rows of GamesInfo for every user. COUNT(*) always yields exactly one non-null row,
   * which is why the !! on column 0 holds.
   */
  public fun columnCount(): Query<Long> = Query(1702366553, arrayOf("GamesInfo"), driver,
      "GamesStoreDatabase.sq", "columnCount", "SELECT COUNT(*)\nFROM GamesInfo") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Every value may be null and is bound as given, so a null is bound as SQL NULL. Indexes 0 to 3
   * follow the column list of the INSERT.
   */
  public fun insertGameInfo(
    user_id: Long?,
    game_id: Long?,
    pgn: String?,
    game_type: Long?,
  ) {
    // The last argument, 4, is the parameter count; it must match the ? marks and the bind calls.
    driver.execute(-1429870297, """
    |INSERT INTO GamesInfo (user_id, game_id, pgn, game_type)
    |VALUES (?, ?, ?, ?)
    """.trimMargin(), 4) {
      bindLong(0, user_id)
      bindLong(1, game_id)
      bindString(2, pgn)
      bindLong(3, game_type)
    }
    // Notifies the listeners on GamesInfo, the name every query here registers on, that the table
    // changed.
    notifyQueries(-1429870297) { emit ->
      emit("GamesInfo")
    }
  }

  /**
   * Only pgn may be null. It is bound at index 0 because SET comes before WHERE. A key with no
   * matching row updates nothing and raises no error.
   */
  public fun setPgn(
    pgn: String?,
    user_id: Long,
    game_id: Long,
    game_type: Long,
  ) {
    driver.execute(-1898262931, """
    |UPDATE GamesInfo
    |SET pgn = ?
    |WHERE user_id = ? AND game_id = ? AND game_type = ?
    """.trimMargin(), 4) {
      bindString(0, pgn)
      bindLong(1, user_id)
      bindLong(2, game_id)
      bindLong(3, game_type)
    }
    notifyQueries(-1898262931) { emit ->
      emit("GamesInfo")
    }
  }

  /**
   * Deletes the rows that match all three keys. With no match, nothing is deleted, but the
   * listeners are still notified.
   */
  public fun deleteGame(
    user_id: Long,
    game_id: Long,
    game_type: Long,
  ) {
    driver.execute(1283569236, """
    |DELETE FROM GamesInfo
    |WHERE user_id = ? AND game_id = ? AND game_type = ?
    """.trimMargin(), 3) {
      bindLong(0, user_id)
      bindLong(1, game_id)
      bindLong(2, game_type)
    }
    notifyQueries(1283569236) { emit ->
      emit("GamesInfo")
    }
  }

  /**
   * Deletes every row of one user and type whatever its game_id; for example, user 5 and type 2
   * removes all rows with those two values.
   */
  public fun deleteGamesByType(user_id: Long, game_type: Long) {
    driver.execute(-1017655290, """
    |DELETE FROM GamesInfo
    |WHERE user_id = ? AND game_type = ?
    """.trimMargin(), 2) {
      bindLong(0, user_id)
      bindLong(1, game_type)
    }
    notifyQueries(-1017655290) { emit ->
      emit("GamesInfo")
    }
  }

  /**
   * Holds the keys as they were when the query was built. Each execute runs the SELECT again with
   * these stored keys, so one object can be re-executed after a change.
   */
  private inner class GetGameQuery<out T : Any>(
    public val user_id: Long,
    public val game_id: Long,
    public val game_type: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on the table name that the writes emit, which ties this query to every change made
     * by this class.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("GamesInfo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("GamesInfo", listener = listener)
    }

    /**
     * Binds user_id, game_id and game_type to indexes 0 to 2 in WHERE order; 3 is the parameter
     * count.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1457843546, """
    |SELECT pgn, game_id
    |FROM GamesInfo
    |WHERE user_id = ? AND game_id = ? AND game_type = ?
    """.trimMargin(), mapper, 3) {
      bindLong(0, user_id)
      bindLong(1, game_id)
      bindLong(2, game_type)
    }

    override fun toString(): String = "GamesStoreDatabase.sq:getGame"
  }

  private inner class GetGamesByTypeQuery<out T : Any>(
    public val user_id: Long,
    public val game_type: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("GamesInfo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("GamesInfo", listener = listener)
    }

    /**
     * Two parameters only; game_id is not filtered, so every game of that user and type is
     * returned.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1620591830, """
    |SELECT pgn, game_id
    |FROM GamesInfo
    |WHERE user_id = ? AND game_type = ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, user_id)
      bindLong(1, game_type)
    }

    override fun toString(): String = "GamesStoreDatabase.sq:getGamesByType"
  }

  private inner class ContainsUserGameQuery<out T : Any>(
    public val user_id: Long,
    public val game_id: Long,
    public val game_type: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("GamesInfo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("GamesInfo", listener = listener)
    }

    /**
     * Same three-key filter as GetGameQuery, but it reads back only game_id.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-563725212, """
    |SELECT game_id
    |FROM GamesInfo
    |WHERE user_id = ? AND game_id = ? AND game_type = ?
    """.trimMargin(), mapper, 3) {
      bindLong(0, user_id)
      bindLong(1, game_id)
      bindLong(2, game_type)
    }

    override fun toString(): String = "GamesStoreDatabase.sq:containsUserGame"
  }
}
