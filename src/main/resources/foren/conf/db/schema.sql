-- ---------------------------------------------------------------------------------------------
-- Schema of the common services (menu, code, message, badge, program log) for H2 2.2.
-- Run at every start (jdbc:initialize-database), so every statement is idempotent.
-- Only the tables and columns that the MyBatis statements in foren/conf/mapper use.
-- Each CHANGE_NO column is the change number that the "stamp" statements read with MAX(): a row
-- takes the next number of CHANGE_NO_SEQ on insert and again on every update that changes it.
-- The services compare stamps as float, which holds whole numbers exactly up to 2^24, so a count
-- of changes keeps every change apart where a time in seconds would be rounded to 16 seconds.
-- The code service also reads UPDATE_DB_TIME (set the same way) as text, to find changed codes.
-- Comments stay on lines of their own: the script runner joins the lines of a statement.
-- ---------------------------------------------------------------------------------------------

-- Change numbers of the cached tables. They start above 10, the stamp that the services take
-- for an empty table, so the first row added after that is seen as a change.
CREATE SEQUENCE IF NOT EXISTS CHANGE_NO_SEQ START WITH 11 INCREMENT BY 1;

-- Companies. The menu, code and badge services keep one cache per company code.
CREATE TABLE IF NOT EXISTS COMPANY (
	COMP_CODE		VARCHAR(20)		NOT NULL,
	CONSTRAINT PK_COMPANY PRIMARY KEY (COMP_CODE)
);

-- Common codes. A main code (MAIN_CODE) has one master row with SUB_CODE '$' (its name) and
-- one row per detail code. CODE_OPTION holds the options a code list can be filtered by.
-- The sub codes of main code 'JOB_CODE' are the modules (job codes) of the menu service.
CREATE TABLE IF NOT EXISTS COMMON_CODE (
	COMP_CODE		VARCHAR(20)		NOT NULL,
	MAIN_CODE		VARCHAR(20)		NOT NULL,
	SUB_CODE		VARCHAR(50)		NOT NULL,
	CODE_NAME		VARCHAR(200),
	CODE_NAME_EN	VARCHAR(200),
	CODE_NAME_CN	VARCHAR(200),
	CODE_NAME_JP	VARCHAR(200),
	CODE_NAME_VI	VARCHAR(200),
	SORT_SEQ		INT				DEFAULT 0		NOT NULL,
	CODE_OPTION		VARCHAR(200),
	USE_YN			CHAR(1)			DEFAULT 'Y'		NOT NULL,
	REF_CODE1		VARCHAR(200),
	REF_CODE2		VARCHAR(200),
	REF_CODE3		VARCHAR(200),
	REF_CODE4		VARCHAR(200),
	REF_CODE5		VARCHAR(200),
	REF_CODE6		VARCHAR(200),
	REF_CODE7		VARCHAR(200),
	REF_CODE8		VARCHAR(200),
	REF_CODE9		VARCHAR(200),
	REF_CODE10		VARCHAR(200),
	REF_CODE11		VARCHAR(200),
	REF_CODE12		VARCHAR(200),
	REF_CODE13		VARCHAR(200),
	REF_CODE14		VARCHAR(200),
	REF_CODE15		VARCHAR(200),
	CHANGE_NO		BIGINT			DEFAULT NEXT VALUE FOR CHANGE_NO_SEQ ON UPDATE NEXT VALUE FOR CHANGE_NO_SEQ NOT NULL,
	UPDATE_DB_TIME	TIMESTAMP		DEFAULT LOCALTIMESTAMP ON UPDATE LOCALTIMESTAMP NOT NULL,
	CONSTRAINT PK_COMMON_CODE PRIMARY KEY (COMP_CODE, MAIN_CODE, SUB_CODE)
);

-- Menus of a company. A menu without UP_MENU_ID hangs under the company's root node.
-- MENU_LEVEL (1 = top) orders parents before their children; SORT_SEQ orders siblings.
-- MENU_TYPE '2' picks the module's second number format, JOB_CODE is the menu's module.
CREATE TABLE IF NOT EXISTS MENU (
	COMP_CODE		VARCHAR(20)		NOT NULL,
	MENU_ID			VARCHAR(50)		NOT NULL,
	UP_MENU_ID		VARCHAR(50),
	MENU_NAME		VARCHAR(200),
	MENU_NAME_EN	VARCHAR(200),
	MENU_NAME_CN	VARCHAR(200),
	MENU_NAME_JP	VARCHAR(200),
	MENU_NAME_VI	VARCHAR(200),
	PGM_ID			VARCHAR(50),
	URL				VARCHAR(500),
	MENU_LEVEL		INT				DEFAULT 1		NOT NULL,
	SORT_SEQ		INT				DEFAULT 0		NOT NULL,
	MENU_TYPE		VARCHAR(10),
	JOB_CODE		VARCHAR(20),
	MANUAL_YN		CHAR(1)			DEFAULT 'N'		NOT NULL,
	CHECK_YN		CHAR(1)			DEFAULT 'Y'		NOT NULL,
	VIEW_YN			CHAR(1)			DEFAULT 'Y'		NOT NULL,
	HIDE_YN			CHAR(1)			DEFAULT 'N'		NOT NULL,
	AUTHO_USER		VARCHAR(50),
	DOMAIN			VARCHAR(200),
	CPATH			VARCHAR(200),
	CHANGE_NO		BIGINT			DEFAULT NEXT VALUE FOR CHANGE_NO_SEQ ON UPDATE NEXT VALUE FOR CHANGE_NO_SEQ NOT NULL,
	CONSTRAINT PK_MENU PRIMARY KEY (COMP_CODE, MENU_ID)
);

-- Number formats of a module (job code): decimal places of quantity, unit price, amount,
-- foreign currency amount and exchange rate. FORMAT_TYPE '1' or '2' (see MENU.MENU_TYPE).
CREATE TABLE IF NOT EXISTS MODULE_FORMAT (
	COMP_CODE		VARCHAR(20)		NOT NULL,
	JOB_CODE		VARCHAR(20)		NOT NULL,
	FORMAT_TYPE		CHAR(1)			NOT NULL,
	FORMAT_QTY		INT				DEFAULT 0		NOT NULL,
	FORMAT_PRICE	INT				DEFAULT 0		NOT NULL,
	FORMAT_IN		INT				DEFAULT 0		NOT NULL,
	FORMAT_OUT		INT				DEFAULT 0		NOT NULL,
	FORMAT_RATE		INT				DEFAULT 0		NOT NULL,
	CHANGE_NO		BIGINT			DEFAULT NEXT VALUE FOR CHANGE_NO_SEQ ON UPDATE NEXT VALUE FOR CHANGE_NO_SEQ NOT NULL,
	CONSTRAINT PK_MODULE_FORMAT PRIMARY KEY (COMP_CODE, JOB_CODE, FORMAT_TYPE)
);

-- Rights of a user on a program. Rows of the login company come first; rows kept under the
-- main company apply to programs the login company has no row for.
CREATE TABLE IF NOT EXISTS USER_PGM_AUTH (
	COMP_CODE		VARCHAR(20)		NOT NULL,
	USER_ID			VARCHAR(50)		NOT NULL,
	PGM_ID			VARCHAR(50)		NOT NULL,
	MODIFY_YN		CHAR(1)			DEFAULT 'N'		NOT NULL,
	SAVE_YN			CHAR(1)			DEFAULT 'N'		NOT NULL,
	CONSTRAINT PK_USER_PGM_AUTH PRIMARY KEY (COMP_CODE, USER_ID, PGM_ID)
);

-- One row each time a user opens a program.
CREATE TABLE IF NOT EXISTS PGM_USE_LOG (
	COMP_CODE		VARCHAR(20),
	USER_ID			VARCHAR(50),
	PGM_ID			VARCHAR(50),
	PGM_NAME		VARCHAR(200),
	IP_ADDR			VARCHAR(50),
	USE_TIME		TIMESTAMP		NOT NULL
);

-- Keys handed out for log tables (commonDAO.selectLogTableKey).
CREATE SEQUENCE IF NOT EXISTS LOG_KEY_SEQ START WITH 1 INCREMENT BY 1;

-- System messages, by message number, with their translations.
CREATE TABLE IF NOT EXISTS MESSAGE (
	MSG_NO			VARCHAR(20)		NOT NULL,
	MSG				VARCHAR(2000),
	MSG_EN			VARCHAR(2000),
	MSG_CN			VARCHAR(2000),
	MSG_JP			VARCHAR(2000),
	MSG_VI			VARCHAR(2000),
	CHANGE_NO		BIGINT			DEFAULT NEXT VALUE FOR CHANGE_NO_SEQ ON UPDATE NEXT VALUE FOR CHANGE_NO_SEQ NOT NULL,
	CONSTRAINT PK_MESSAGE PRIMARY KEY (MSG_NO)
);

-- Alerts addressed to users; the badge shows each user's count of unread ones (READ_YN 'N').
CREATE TABLE IF NOT EXISTS ALERT_MSG (
	COMP_CODE		VARCHAR(20)		NOT NULL,
	ALERT_USER_ID	VARCHAR(50)		NOT NULL,
	READ_YN			CHAR(1)			DEFAULT 'N'		NOT NULL
);

-- ---------------------------------------------------------------------------------------------
-- Tables of the tag services' statements (mapper/tags-mapper.xml).
-- ---------------------------------------------------------------------------------------------

-- Business places (divisions) of a company, offered by the BOR120 combo.
CREATE TABLE IF NOT EXISTS BOR120 (
	COMP_CODE		VARCHAR(20)		NOT NULL,
	DIV_CODE		VARCHAR(20)		NOT NULL,
	DIV_NAME		VARCHAR(200),
	CONSTRAINT PK_BOR120 PRIMARY KEY (COMP_CODE, DIV_CODE)
);

-- Saved grid states of a user's program: SHT_SEQ numbers the states of one grid (SHT_ID),
-- SHT_INFO is the state text, DEFAULT_YN 'Y' marks the grid's default state.
CREATE TABLE IF NOT EXISTS EXTJS_GRID_STATE (
	COMP_CODE		VARCHAR(20)		NOT NULL,
	USER_ID			VARCHAR(50)		NOT NULL,
	PGM_ID			VARCHAR(50)		NOT NULL,
	SHT_ID			VARCHAR(100)	NOT NULL,
	SHT_SEQ			INT				NOT NULL,
	SHT_NAME		VARCHAR(200),
	SHT_INFO		VARCHAR(1000000),
	DEFAULT_YN		CHAR(1)			DEFAULT 'N'		NOT NULL,
	CONSTRAINT PK_EXTJS_GRID_STATE PRIMARY KEY (COMP_CODE, USER_ID, PGM_ID, SHT_ID, SHT_SEQ)
);
