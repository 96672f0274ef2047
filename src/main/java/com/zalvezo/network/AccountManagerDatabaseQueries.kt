/*
 * Reads and writes single columns of `AccountInfo` rows, picked by `user_id`, through a SQLDelight
 * `SqlDriver`. Each read method returns a lazy `Query` that runs its SELECT only when executed.
 * Each read comes as a mapper overload that takes the raw column values, plus a default overload
 * that wraps them in a small row type. Each write runs its statement, then calls `notifyQueries`
 * with "AccountInfo". That wakes every listener the inner query classes registered on that table
 * name, so observed reads run again. `profile_info` is stored as text and converted to and from
 * `UserProfile` by the adapter passed in.
 */
package com.zalvezo.network

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

import com.zalvezo.network.data.UserProfile

/**
 * Holds the driver through `TransacterImpl` and the `AccountInfo` adapter, which is used only for
 * the `profile_info` column.
 */
public class AccountManagerDatabaseQueries(
  driver: SqlDriver,
  private val AccountInfoAdapter: AccountInfo.Adapter,
) : TransacterImpl(driver) {
  /**
   * The mapper gets column 0 as a nullable String, so a NULL login reaches it as null. If no row
   * matches `user_id`, the query yields no rows and the mapper is not called.
   */
  public fun <T : Any> getLogin(user_id: Long, mapper: (login: String?) -> T): Query<T> =
      GetLoginQuery(user_id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Builds on the mapper overload, with the `GetLogin` constructor as the mapper.
   */
  public fun getLogin(user_id: Long): Query<GetLogin> = getLogin(user_id) { login ->
    GetLogin(
      login
    )
  }

  /**
   * Same pattern as `getLogin`, reading the nullable `provider` column.
   */
  public fun <T : Any> getProvider(user_id: Long, mapper: (provider: String?) -> T):
      Query<T> = GetProviderQuery(user_id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun getProvider(user_id: Long): Query<GetProvider> = getProvider(user_id) { provider ->
    GetProvider(
      provider
    )
  }

  /**
   * Reads the nullable `ls_token` column for one user.
   */
  public fun <T : Any> getLSToken(user_id: Long, mapper: (ls_token: String?) -> T): Query<T> =
      GetLSTokenQuery(user_id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun getLSToken(user_id: Long): Query<GetLSToken> = getLSToken(user_id) { ls_token ->
    GetLSToken(
      ls_token
    )
  }

  /**
   * Reads the nullable `cookies` column for one user.
   */
  public fun <T : Any> getCookies(user_id: Long, mapper: (cookies: String?) -> T): Query<T> =
      GetCookiesQuery(user_id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun getCookies(user_id: Long): Query<GetCookies> = getCookies(user_id) { cookies ->
    GetCookies(
      cookies
    )
  }

  /**
   * The flag comes back as a raw Long. The `!!` means a NULL `isCookiesExpired` value throws a
   * NullPointerException when the row is mapped.
   */
  public fun getIsCookiesExpired(user_id: Long): Query<Long> = GetIsCookiesExpiredQuery(user_id) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Same as `getIsCookiesExpired`, including the throw on a NULL column.
   */
  public fun getIsTemporaryAccount(user_id: Long): Query<Long> =
      GetIsTemporaryAccountQuery(user_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * A NULL column maps to null without calling the adapter. Non-null text goes through
   * `profile_infoAdapter.decode` before the mapper sees it.
   */
  public fun <T : Any> getProfileInfo(user_id: Long, mapper: (profile_info: UserProfile?) -> T):
      Query<T> = GetProfileInfoQuery(user_id) { cursor ->
    mapper(
      cursor.getString(0)?.let{ AccountInfoAdapter.profile_infoAdapter.decode(it) }
    )
  }

  public fun getProfileInfo(user_id: Long): Query<GetProfileInfo> =
      getProfileInfo(user_id) { profile_info ->
    GetProfileInfo(
      profile_info
    )
  }

  /**
   * Selects `user_id` filtered by that same `user_id`. A match echoes the id back, and no match
   * gives zero rows, so this works as an existence check.
   */
  public fun findUserId(user_id: Long): Query<Long> = FindUserIdQuery(user_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Has no WHERE clause, so the mapper runs once per table row. Login may be null, while `user_id`
   * is forced non-null with `!!`.
   */
  public fun <T : Any> getAllLogins(mapper: (login: String?, user_id: Long) -> T): Query<T> =
      Query(-1810021010, arrayOf("AccountInfo"), driver, "AccountManagerDatabase.sq",
      "getAllLogins", "SELECT login, user_id\nFROM AccountInfo") { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getLong(1)!!
    )
  }

  public fun getAllLogins(): Query<GetAllLogins> = getAllLogins { login, user_id ->
    GetAllLogins(
      login,
      user_id
    )
  }

  /**
   * `COUNT(*)` counts rows, not columns, and always returns exactly one row, so LIMIT 1 changes
   * nothing. With three `AccountInfo` rows the result is 3.
   */
  public fun columnCount(): Query<Long> = Query(-1313914048, arrayOf("AccountInfo"), driver,
      "AccountManagerDatabase.sq", "columnCount", "SELECT COUNT(*)\nFROM AccountInfo\nLIMIT 1") {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * UPDATE only changes an existing row. For an unknown `user_id` nothing is written, yet
   * listeners are still notified.
   */
  public fun setLogin(login: String?, user_id: Long) {
    driver.execute(-1210187360, """
    |UPDATE AccountInfo
    |SET login = ?
    |WHERE user_id = ?
    """.trimMargin(), 2) {
      bindString(0, login)
      bindLong(1, user_id)
    }
    // Notifies only after `execute` returns, so listeners that re-run their query see the new
    // value.
    notifyQueries(-1210187360) { emit ->
      emit("AccountInfo")
    }
  }

  /**
   * Same UPDATE-then-notify pattern, for the `provider` column.
   */
  public fun setProvider(provider: String?, user_id: Long) {
    driver.execute(548648026, """
    |UPDATE AccountInfo
    |SET provider = ?
    |WHERE user_id = ?
    """.trimMargin(), 2) {
      bindString(0, provider)
      bindLong(1, user_id)
    }
    notifyQueries(548648026) { emit ->
      emit("AccountInfo")
    }
  }

  /**
   * Same UPDATE-then-notify pattern, for the `ls_token` column.
   */
  public fun setLSToken(ls_token: String?, user_id: Long) {
    driver.execute(127100233, """
    |UPDATE AccountInfo
    |SET ls_token = ?
    |WHERE user_id = ?
    """.trimMargin(), 2) {
      bindString(0, ls_token)
      bindLong(1, user_id)
    }
    notifyQueries(127100233) { emit ->
      emit("AccountInfo")
    }
  }

  /**
   * Same UPDATE-then-notify pattern, for the `cookies` column.
   */
  public fun setCookies(cookies: String?, user_id: Long) {
    driver.execute(1555931910, """
    |UPDATE AccountInfo
    |SET cookies = ?
    |WHERE user_id = ?
    """.trimMargin(), 2) {
      bindString(0, cookies)
      bindLong(1, user_id)
    }
    notifyQueries(1555931910) { emit ->
      emit("AccountInfo")
    }
  }

  /**
   * The flag is stored as a Long, as the matching getter reads it back.
   */
  public fun setIsCookiesExpired(isCookiesExpired: Long, user_id: Long) {
    driver.execute(476482249, """
    |UPDATE AccountInfo
    |SET isCookiesExpired = ?
    |WHERE user_id = ?
    """.trimMargin(), 2) {
      bindLong(0, isCookiesExpired)
      bindLong(1, user_id)
    }
    notifyQueries(476482249) { emit ->
      emit("AccountInfo")
    }
  }

  /**
   * Same pattern, writing the `isTemporaryAccount` Long.
   */
  public fun setIsTemporaryAccount(isTemporaryAccount: Long, user_id: Long) {
    driver.execute(1091916559, """
    |UPDATE AccountInfo
    |SET isTemporaryAccount = ?
    |WHERE user_id = ?
    """.trimMargin(), 2) {
      bindLong(0, isTemporaryAccount)
      bindLong(1, user_id)
    }
    notifyQueries(1091916559) { emit ->
      emit("AccountInfo")
    }
  }

  /**
   * A null `profile` binds SQL NULL. Otherwise the adapter's `encode` turns it into the stored
   * text, the reverse of `getProfileInfo`.
   */
  public fun setProfileInfo(profile_info: UserProfile?, user_id: Long) {
    driver.execute(535540462, """
    |UPDATE AccountInfo
    |SET profile_info = ?
    |WHERE user_id = ?
    """.trimMargin(), 2) {
      bindString(0, profile_info?.let{ AccountInfoAdapter.profile_infoAdapter.encode(it) })
      bindLong(1, user_id)
    }
    notifyQueries(535540462) { emit ->
      emit("AccountInfo")
    }
  }

  /**
   * Writes only four columns. If a row conflicts on a uniqueness constraint, SQLite's REPLACE
   * deletes it and inserts a new one. The unlisted columns (`ls_token`, the two flags and
   * `profile_info`) then take their defaults and do not keep their old values.
   */
  public fun insertUserInfo(
    user_id: Long?,
    login: String?,
    cookies: String?,
    provider: String?
  ) {
    driver.execute(-468461653, """
    |INSERT OR REPLACE INTO AccountInfo (user_id, login, cookies, provider)
    |VALUES (?, ?, ?, ?)
    """.trimMargin(), 4) {
      bindLong(0, user_id)
      bindString(1, login)
      bindString(2, cookies)
      bindString(3, provider)
    }
    notifyQueries(-468461653) { emit ->
      emit("AccountInfo")
    }
  }

  /**
   * Removes every row with this `user_id`. Listeners are notified even when nothing was deleted.
   */
  public fun deleteUser(user_id: Long) {
    driver.execute(-605294769, """
    |DELETE FROM AccountInfo
    |WHERE user_id = ?
    """.trimMargin(), 1) {
      bindLong(0, user_id)
    }
    notifyQueries(-605294769) { emit ->
      emit("AccountInfo")
    }
  }

  /**
   * Inner class, so it can reach the outer `driver`. `user_id` is captured when the query is built
   * and bound again on every execution.
   */
  private inner class GetLoginQuery<out T : Any>(
    public val user_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the table name, so a write to any column of any `AccountInfo` row signals this
     * query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AccountInfo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AccountInfo", listener = listener)
    }

    /**
     * The numeric identifier lets the driver reuse the prepared statement across executions.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-649074900, """
    |SELECT login
    |FROM AccountInfo
    |WHERE user_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, user_id)
    }

    /**
     * Gives a readable label of source file and query name.
     */
    override fun toString(): String = "AccountManagerDatabase.sq:getLogin"
  }

  /**
   * Same structure as `GetLoginQuery`, selecting `provider`.
   */
  private inner class GetProviderQuery<out T : Any>(
    public val user_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AccountInfo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AccountInfo", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(637227854, """
    |SELECT provider
    |FROM AccountInfo
    |WHERE user_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, user_id)
    }

    override fun toString(): String = "AccountManagerDatabase.sq:getProvider"
  }

  /**
   * Same structure as `GetLoginQuery`, selecting `ls_token`.
   */
  private inner class GetLSTokenQuery<out T : Any>(
    public val user_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AccountInfo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AccountInfo", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1809705003, """
    |SELECT ls_token
    |FROM AccountInfo
    |WHERE user_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, user_id)
    }

    override fun toString(): String = "AccountManagerDatabase.sq:getLSToken"
  }

  /**
   * Same structure as `GetLoginQuery`, selecting `cookies`.
   */
  private inner class GetCookiesQuery<out T : Any>(
    public val user_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AccountInfo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AccountInfo", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-380873326, """
    |SELECT cookies
    |FROM AccountInfo
    |WHERE user_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, user_id)
    }

    override fun toString(): String = "AccountManagerDatabase.sq:getCookies"
  }

  /**
   * Same structure as `GetLoginQuery`, selecting `isCookiesExpired`. The non-null check happens in
   * the mapper from `getIsCookiesExpired`.
   */
  private inner class GetIsCookiesExpiredQuery<out T : Any>(
    public val user_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AccountInfo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AccountInfo", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2020210109, """
    |SELECT isCookiesExpired
    |FROM AccountInfo
    |WHERE user_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, user_id)
    }

    override fun toString(): String = "AccountManagerDatabase.sq:getIsCookiesExpired"
  }

  /**
   * Same structure as `GetLoginQuery`, selecting `isTemporaryAccount`.
   */
  private inner class GetIsTemporaryAccountQuery<out T : Any>(
    public val user_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AccountInfo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AccountInfo", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1444294397, """
    |SELECT isTemporaryAccount
    |FROM AccountInfo
    |WHERE user_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, user_id)
    }

    override fun toString(): String = "AccountManagerDatabase.sq:getIsTemporaryAccount"
  }

  /**
   * Returns raw text. Decoding into `UserProfile` happens in the mapper that `getProfileInfo`
   * supplies.
   */
  private inner class GetProfileInfoQuery<out T : Any>(
    public val user_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AccountInfo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AccountInfo", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1987690630, """
    |SELECT profile_info
    |FROM AccountInfo
    |WHERE user_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, user_id)
    }

    override fun toString(): String = "AccountManagerDatabase.sq:getProfileInfo"
  }

  /**
   * Same listener wiring as the other queries, so an existence check re-runs after an insert or
   * delete.
   */
  private inner class FindUserIdQuery<out T : Any>(
    public val user_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AccountInfo", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AccountInfo", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2085812376, """
    |SELECT user_id
    |FROM AccountInfo
    |WHERE user_id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, user_id)
    }

    override fun toString(): String = "AccountManagerDatabase.sq:findUserId"
  }
}
