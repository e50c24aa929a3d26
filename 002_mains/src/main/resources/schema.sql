CREATE TABLE IF NOT EXISTS guiyjz_schedule (
  schedule_id           varchar(32)  NOT NULL,
  schedule_app          varchar(100) DEFAULT NULL,
  schedule_package      varchar(255) DEFAULT NULL,
  schedule_name         varchar(100) DEFAULT NULL,
  schedule_tigger       varchar(50)  DEFAULT NULL,
  schedule_type         varchar(50)  DEFAULT NULL,
  schedule_time         varchar(100) DEFAULT NULL,
  schedule_desc         varchar(500) DEFAULT NULL,
  schedule_tigger_group varchar(100) DEFAULT NULL,
  schedule_job_group    varchar(100) DEFAULT NULL,
  schedule_status       varchar(10)  DEFAULT '0',
  schedule_state        varchar(20)  DEFAULT 'NONE',
  schedule_batch        int          DEFAULT 0,
  schedule_size         int          DEFAULT 0,
  schedule_before_hours int          DEFAULT 0,
  schedule_start        datetime     DEFAULT NULL,
  schedule_end          datetime     DEFAULT NULL,
  schedule_next         datetime     DEFAULT NULL,
  schedule_previous     datetime     DEFAULT NULL,
  schedule_binding      varchar(100) DEFAULT NULL,
  schedule_table        varchar(32)  DEFAULT NULL,
  schedule_param        text         DEFAULT NULL,
  schedule_open         tinyint(1)   DEFAULT 0,
  schedule_bean         varchar(100) DEFAULT NULL,
  PRIMARY KEY (schedule_id)
);

CREATE TABLE IF NOT EXISTS guiyjz_schedule_task (
  task_id            varchar(32)  NOT NULL,
  task_schedule      varchar(100) DEFAULT NULL,
  task_type          varchar(50)  DEFAULT NULL,
  task_state         int          DEFAULT 0,
  task_start         datetime     DEFAULT NULL,
  task_end           datetime     DEFAULT NULL,
  task_previous      datetime     DEFAULT NULL,
  task_next          datetime     DEFAULT NULL,
  task_total         int          DEFAULT 0,
  task_success       int          DEFAULT 0,
  task_error         int          DEFAULT 0,
  task_insert        int          DEFAULT 0,
  task_update        int          DEFAULT 0,
  task_delete        int          DEFAULT 0,
  task_real_total    int          DEFAULT 0,
  task_page_total    int          DEFAULT 0,
  task_local_page    int          DEFAULT 0,
  task_all_total     int          DEFAULT 0,
  task_total_batches bigint       DEFAULT 0,
  task_current_batch bigint       DEFAULT 0,
  task_target_total  bigint       DEFAULT 0,
  PRIMARY KEY (task_id)
);

CREATE TABLE IF NOT EXISTS guiyjz_schedule_exception (
  exception_id      varchar(32) NOT NULL,
  exception_task    varchar(32) DEFAULT NULL,
  exception_type    varchar(20) DEFAULT 'DATA',
  exception_state   int         DEFAULT 0,
  exception_message text        DEFAULT NULL,
  exception_data    longtext    DEFAULT NULL,
  exception_time    datetime    DEFAULT NULL,
  PRIMARY KEY (exception_id)
);

CREATE TABLE IF NOT EXISTS guiyjz_schedule_plan (
  plan_id          varchar(32)  NOT NULL,
  plan_name        varchar(100) DEFAULT NULL,
  plan_task        varchar(100) DEFAULT NULL,
  plan_state       int          DEFAULT 0,
  plan_data_start  datetime     DEFAULT NULL,
  plan_data_end    datetime     DEFAULT NULL,
  plan_data_exe    datetime     DEFAULT NULL,
  plan_cron        varchar(100) DEFAULT NULL,
  plan_hours       int          DEFAULT 0,
  plan_count       int          DEFAULT 0,
  plan_size        int          DEFAULT 0,
  plan_create_date datetime     DEFAULT NULL,
  PRIMARY KEY (plan_id)
);

CREATE TABLE IF NOT EXISTS guiyjz_schedule_db (
  db_id       varchar(32)   NOT NULL,
  db_name     varchar(100)  DEFAULT NULL,
  db_alias    varchar(100)  DEFAULT NULL,
  db_type     varchar(50)   DEFAULT NULL,
  db_driver   varchar(255)  DEFAULT NULL,
  db_url      varchar(1000) DEFAULT NULL,
  db_username varchar(100)  DEFAULT NULL,
  db_password varchar(255)  DEFAULT NULL,
  db_owner    varchar(100)  DEFAULT NULL,
  db_param    text          DEFAULT NULL,
  db_state    int           DEFAULT 1,
  PRIMARY KEY (db_id)
);

CREATE TABLE IF NOT EXISTS guiyjz_schedule_table (
  table_id               varchar(32)  NOT NULL,
  table_name             varchar(255) DEFAULT NULL,
  table_state            int          DEFAULT 1,
  table_db               varchar(32)  DEFAULT NULL,
  table_target_db        varchar(32)  DEFAULT NULL,
  table_tn               varchar(255) DEFAULT NULL,
  table_ttn              varchar(255) DEFAULT NULL,
  table_owner            varchar(100) DEFAULT NULL,
  table_towner           varchar(100) DEFAULT NULL,
  table_dbcomponent      varchar(100) DEFAULT NULL,
  table_tdbcomponent     varchar(100) DEFAULT NULL,
  table_exemodel         varchar(50)  DEFAULT NULL,
  table_syncmodel        varchar(50)  DEFAULT NULL,
  table_pk               varchar(255) DEFAULT NULL,
  table_tpk              varchar(255) DEFAULT NULL,
  table_pk_replace       tinyint(1)   DEFAULT 0,
  table_ispage           tinyint(1)   DEFAULT 0,
  table_isbatch          tinyint(1)   DEFAULT 0,
  table_ismin            tinyint(1)   DEFAULT 0,
  table_minsj            varchar(255) DEFAULT NULL,
  table_isgxsjc          tinyint(1)   DEFAULT 0,
  table_gxsjc            varchar(255) DEFAULT NULL,
  table_iscomparesj      tinyint(1)   DEFAULT 0,
  table_comparesj        varchar(255) DEFAULT NULL,
  table_target_comparesj varchar(255) DEFAULT NULL,
  table_timeorder        tinyint(1)   DEFAULT 0,
  table_sql              text         DEFAULT NULL,
  PRIMARY KEY (table_id)
);

CREATE TABLE IF NOT EXISTS guiyjz_schedule_table_sql (
  sql_id        varchar(32) NOT NULL,
  sql_table     varchar(32) DEFAULT NULL,
  sql_count     text DEFAULT NULL,
  sql_page      text DEFAULT NULL,
  sql_pagec     text DEFAULT NULL,
  sql_list      text DEFAULT NULL,
  sql_listc     text DEFAULT NULL,
  sql_countc    text DEFAULT NULL,
  sql_one       text DEFAULT NULL,
  sql_max       text DEFAULT NULL,
  sql_minsj     text DEFAULT NULL,
  sql_g_has     text DEFAULT NULL,
  sql_g_update  text DEFAULT NULL,
  sql_g_delete  text DEFAULT NULL,
  sql_g_insert  text DEFAULT NULL,
  sql_g_totalc  text DEFAULT NULL,
  sql_g_deletes text DEFAULT NULL,
  sql_all_list  text DEFAULT NULL,
  PRIMARY KEY (sql_id)
);

CREATE TABLE IF NOT EXISTS guiyjz_schedule_table_column (
  column_id            varchar(32)  NOT NULL,
  column_table         varchar(32)  DEFAULT NULL,
  column_name          varchar(255) DEFAULT NULL,
  column_key           varchar(255) DEFAULT NULL,
  column_data_type     varchar(100) DEFAULT NULL,
  column_index         int          DEFAULT 0,
  column_pk            tinyint(1)   DEFAULT 0,
  column_default_value varchar(255) DEFAULT NULL,
  column_update        tinyint(1)   DEFAULT 1,
  column_select        tinyint(1)   DEFAULT 1,
  column_gxsjc         tinyint(1)   DEFAULT 0,
  column_compare       tinyint(1)   DEFAULT 0,
  column_convert       tinyint(1)   DEFAULT 0,
  column_source        varchar(100) DEFAULT NULL,
  column_format        varchar(100) DEFAULT NULL,
  column_state         int          DEFAULT 1,
  PRIMARY KEY (column_id)
);

CREATE TABLE IF NOT EXISTS guiyjz_schedule_mapper (
  mapper_id     varchar(32)  NOT NULL,
  mapper_source varchar(100) DEFAULT NULL,
  mapper_target varchar(100) DEFAULT NULL,
  mapper_type   varchar(100) DEFAULT NULL,
  PRIMARY KEY (mapper_id)
);

CREATE TABLE IF NOT EXISTS guiyjz_scheudle_db_support (
  support_id     varchar(32)  NOT NULL,
  support_name   varchar(100) DEFAULT NULL,
  support_driver varchar(255) DEFAULT NULL,
  support_url    varchar(500) DEFAULT NULL,
  support_state  int          DEFAULT 1,
  PRIMARY KEY (support_id)
);

CREATE TABLE IF NOT EXISTS guiyjz_scheudle_db_dialect (
  dialect_id    varchar(32)  NOT NULL,
  dialect_type  varchar(50)  DEFAULT NULL,
  dialect_name  varchar(100) DEFAULT NULL,
  dialect_value varchar(500) DEFAULT NULL,
  dialect_state int          DEFAULT 1,
  PRIMARY KEY (dialect_id)
);

CREATE TABLE IF NOT EXISTS guiyjz_schedule_excel (
  excel_id           varchar(32)  NOT NULL,
  excel_name         varchar(255) DEFAULT NULL,
  excel_model        varchar(50)  DEFAULT NULL,
  excel_db           varchar(32)  DEFAULT NULL,
  excel_ttn          varchar(255) DEFAULT NULL,
  excel_tpk          varchar(255) DEFAULT NULL,
  excel_tdbcomponent varchar(100) DEFAULT NULL,
  excel_towner       varchar(100) DEFAULT NULL,
  excel_state        int          DEFAULT 1,
  PRIMARY KEY (excel_id)
);

CREATE TABLE IF NOT EXISTS guiyjz_schedule_modules (
  module_id       varchar(32)  NOT NULL,
  module_name     varchar(100) DEFAULT NULL,
  module_version  varchar(50)  DEFAULT NULL,
  module_dir      varchar(100) DEFAULT NULL,
  module_path     varchar(500) DEFAULT NULL,
  module_packages varchar(500) DEFAULT NULL,
  module_state    int          DEFAULT 1,
  module_time     datetime     DEFAULT NULL,
  PRIMARY KEY (module_id)
);
