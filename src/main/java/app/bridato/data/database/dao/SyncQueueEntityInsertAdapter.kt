/*
 * Maps one SyncQueueEntity onto the positional parameters of a single insert statement for the
 * sync_queue table. Room compiles the statement from createQuery, then calls bind for each entity
 * written. Non-null fields bind directly, and the two nullable fields bind SQL NULL when absent.
 */
package app.bridato.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import app.bridato.data.database.entities.SyncQueueEntity

class SyncQueueEntityInsertAdapter: EntityInsertAdapter<SyncQueueEntity>() {
            /**
             * INSERT OR REPLACE makes a row that clashes on a uniqueness constraint, such as a
             * repeated id, replace the stored row instead of failing the insert.
             */
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `sync_queue` (`id`,`taskType`,`remotePath`,`payloadJson`,`attemptCount`,`createdAtMillis`,`lastAttemptAtMillis`,`nextRetryAtMillis`,`lastErrorMessage`) VALUES (?,?,?,?,?,?,?,?,?)"

            /**
             * Parameter indices are 1-based and follow the column list in createQuery, so
             * reordering either one alone writes values into the wrong columns.
             */
            protected override fun bind(statement: SQLiteStatement, entity: SyncQueueEntity) {
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.taskType)
                statement.bindText(3, entity.remotePath)
                statement.bindText(4, entity.payloadJson)
                // The Int attempt count is widened to Long because SQLite integers are bound as
                // 64-bit values.
                statement.bindLong(5, entity.attemptCount.toLong())
                statement.bindLong(6, entity.createdAtMillis)
                // A missing last-attempt time is stored as NULL, not as zero.
                val _tmpLastAttemptAtMillis: Long? = entity.lastAttemptAtMillis
                if (_tmpLastAttemptAtMillis == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, _tmpLastAttemptAtMillis)
                }
                statement.bindLong(8, entity.nextRetryAtMillis)
                // A missing error message is stored as NULL.
                val _tmpLastErrorMessage: String? = entity.lastErrorMessage
                if (_tmpLastErrorMessage == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindText(9, _tmpLastErrorMessage)
                }
            }
        }
