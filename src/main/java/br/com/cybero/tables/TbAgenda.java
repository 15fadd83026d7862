/*
 * Describes the agenda table as enum constants. TABLE_NAME holds the table name and the keyword
 * "TABLE", and each other constant holds a column name and its SQL type.
 */
package br.com.cybero.tables;

public enum TbAgenda {
	TABLE_NAME ("tbAgenda", "TABLE"),
	C_ID ("idAgenda", "INTEGER PRIMARY KEY AUTOINCREMENT"),
	C_PRODUTO ("produto", "TEXT"),
	C_FORMA ("idForma", "NUMBER"),
	C_ADMINISTRAR ("administrar", "NUMBER"),
	C_QUANTIDADE ("quantidade", "NUMBER"),
	C_TEMPO ("tempo", "NUMBER"),
	C_ID_TEMPO("idTempo", "NUMBER"),
	C_DT_INICIO ("dtInicio", "NUMBER"),
	C_DT_FIM ("dtFim", "NUMBER"),
	C_UTILIZADO ("utilizado", "NUMBER"),
	C_FALTA ("falta", "NUMBER");
	
	private String name;
	private String type;

	private TbAgenda(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * Builds, for example, "CREATE TABLE tbAgenda (idAgenda INTEGER PRIMARY KEY
	 * AUTOINCREMENT,produto TEXT,…);", with columns in declaration order.
	 */
	public static String getCreateTable() {
		StringBuilder sqlCreate = new StringBuilder();
		sqlCreate.append("CREATE ");
		sqlCreate.append(TABLE_NAME.getType() + " " + TABLE_NAME.getName() + " (");

		boolean isFirst = true;
		for (TbAgenda colum : TbAgenda.values()) {
			if (!colum.equals(TABLE_NAME)) {
				sqlCreate.append((isFirst ? "" : ",") + colum.getName() + " " + colum.getType());
				isFirst = false;
			}
		}
		sqlCreate.append(");");
		
		return sqlCreate.toString();
	}
	
	/**
	 * Starting at index 1 relies on TABLE_NAME being declared first.
	 */
	public static String[] getColunsTable() {
		String[] coluns = new String[values().length - 1];

		for (int i = 1; i < values().length; i++) {
			coluns[i - 1] = values()[i].name;
		}
		
		return coluns;
	}
}
