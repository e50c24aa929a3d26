-- README example, for MariaDB (the program's database): a source table, and the table, column,
-- statement and schedule rows that sync it into the PostgreSQL table example_target. Run it after
-- the two /dbinfo/save calls, which save the dbs example_maria and example_pg.
CREATE TABLE example_source (id int PRIMARY KEY, name varchar(50), updated datetime);
INSERT INTO example_source VALUES (1, 'apple', '2024-01-01 10:00:00'), (2, 'pear', '2024-01-02 10:00:00'),
  (3, 'plum', '2024-01-03 10:00:00');

INSERT INTO guiyjz_schedule_table(table_id, table_name, table_db, table_target_db, table_tn, table_ttn,
  table_dbcomponent, table_tdbcomponent, table_exemodel, table_pk, table_tpk, table_gxsjc)
SELECT 'example', 'example', s.db_id, t.db_id, 'example_source', 'example_target', 'mysql', 'postgres',
  'saveOrUpdate', 'id', 'id', 'updated'
FROM guiyjz_schedule_db s, guiyjz_schedule_db t WHERE s.db_name = 'example_maria' AND t.db_name = 'example_pg';

INSERT INTO guiyjz_schedule_table_column(column_id, column_table, column_name, column_key, column_index, column_pk)
VALUES ('example_id', 'example', 'id', 'id', 0, 1), ('example_name', 'example', 'name', 'name', 1, 0),
  ('example_updated', 'example', 'updated', 'updated', 2, 0);

-- The statements as new Sql(table, dialect, targetDialect) generates them for this table.
INSERT INTO guiyjz_schedule_table_sql(sql_id, sql_table, sql_count, sql_page, sql_list, sql_one, sql_max,
  sql_g_has, sql_g_update, sql_g_delete, sql_g_insert, sql_g_totalc, sql_g_deletes, sql_all_list)
VALUES ('example', 'example',
  'SELECT COUNT(1) FROM ( SELECT * FROM example_source WHERE 1=1 ) t',
  ' SELECT * FROM example_source WHERE 1=1 ',
  ' SELECT * FROM example_source WHERE 1=1 ',
  ' SELECT * FROM example_source WHERE 1=1  AND  id = ? ',
  'SELECT MAX(updated) FROM ( SELECT * FROM example_source WHERE 1=1  AND updated > ?) t',
  'SELECT COUNT(1) FROM example_target WHERE  id = ? ',
  'UPDATE example_target SET  name = ?, updated = ? WHERE  id = ? ',
  'DELETE FROM example_target WHERE  id = ? ',
  'INSERT INTO example_target(id,name,updated) VALUES(?,?,?)',
  'SELECT COUNT(1) FROM example_target',
  'DELETE FROM example_target',
  'SELECT * FROM example_target');

INSERT INTO guiyjz_schedule(schedule_id, schedule_name, schedule_type, schedule_bean, schedule_table, schedule_param)
VALUES ('example', 'example', 'SYNC', 'CommonTask', 'example', '{}');
