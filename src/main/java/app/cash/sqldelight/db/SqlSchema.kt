package app.cash.sqldelight.db

/**
 * Migrates the schema from [oldVersion] to [newVersion], running the provided [callbacks] after the
 * versions they are registered for.
 */
fun SqlSchema.migrateWithCallbacks(
  driver: SqlDriver,
  oldVersion: Int,
  newVersion: Int,
  vararg callbacks: AfterVersion,
) {
  // Next migration start; each callback moves it to afterVersion + 1.
  var lastVersion = oldVersion

  // Alternate between migrating the schema and running each callback inside the migration range
  callbacks.filter { it.afterVersion in oldVersion until newVersion }
    .sortedBy { it.afterVersion }
    .forEach { callback ->
      migrate(driver, lastVersion, callback.afterVersion + 1)
      callback.block(driver)
      // Example with old 1, new 4 and a callback after 2: migrate 1→3, run the callback, then
      // migrate 3→4 below.
      lastVersion = callback.afterVersion + 1
    }

  // Finish the migration past the last callback
  if (lastVersion < newVersion) {
    migrate(driver, lastVersion, newVersion)
  }
}
