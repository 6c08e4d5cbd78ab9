/*
 * Holds one table column's description as public fields with getters and setters: a name, a
 * key-type code, a data-type code, a length and a default value. Both constructors set the default
 * value to an empty string.
 */
package com.alnevex.nutil.sqllite;

/***
 * 表列信息
 * */
public class TableColumn {

	/**
	 * Key-type codes for columnType; the no-argument constructor leaves columnType at 0, which
	 * matches neither code.
	 */
	public static final byte TYPE_PRIMARY_KEY=1;
	public static final byte TYPE_PRIMARY_IDENTIFY=2;
	
	/**
	 * Data-type codes for columnDataType; DATA_NONE is forced by the four-argument constructor for
	 * identity-key columns.
	 */
	public static final byte DATA_NONE=-1;
	public static final byte DATA_VARCHAR=2;
	public static final byte DATA_INT=3;
	public static final byte DATA_DOUBLE=4;
	public static final byte DATA_DATE=5;
	public String columnName;
	public byte columnType;
	public byte columnDataType;
	public int columnLength;
	public String defaultvalue;

	public TableColumn() {
		this.columnName = "";
		this.columnType = 0;
		this.columnDataType = 0;
		this.columnLength = 0;
		this.defaultvalue="";
	}

	public TableColumn(String columnName, byte columnType,
			byte columnDataType, int columnLength) {
		super();
		this.columnName = columnName;
		this.columnDataType = columnDataType;
		this.columnLength = columnLength;
		this.columnType = columnType;
		this.defaultvalue="";
		// An identity key overrides whatever data type was passed, e.g. TYPE_PRIMARY_IDENTIFY with
		// DATA_INT stores DATA_NONE.
		if(columnType==TYPE_PRIMARY_IDENTIFY)
			this.columnDataType=DATA_NONE;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public byte getColumnType() {
		return columnType;
	}

	public void setColumnType(byte columnType) {
		this.columnType = columnType;
	}

	public byte getColumnDataType() {
		return columnDataType;
	}

	public void setColumnDataType(byte columnDataType) {
		this.columnDataType = columnDataType;
	}

	public int getColumnLength() {
		return columnLength;
	}

	public void setColumnLength(int columnLength) {
		this.columnLength = columnLength;
	}
	
	public void setDefaultValue(String val){
		this.defaultvalue=val;
	}
	
	public String getDefaultValue(){
		return this.defaultvalue;
	}

}
