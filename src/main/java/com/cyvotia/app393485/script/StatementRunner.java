/*
 * Executes a map of parsed statements in order, gating each on an optional dependency check, while
 * subclasses supply query, update and insert. executeStatements picks the statements not marked
 * dependent. For any that names another through dependsOn, it first runs checkDependency on that
 * other statement. checkDependency validates the dependency's type, condition, expected result and
 * mode, runs its query in select mode, and compares the first value or the presence of a row with
 * the expected result. A failed check skips the statement, while a dependency that cannot be found
 * is logged as a warning and ignored.
 */
package com.cyvotia.app393485.script;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.cyvotia.app393485.module.ServiceModule;

public abstract class StatementRunner {

	public abstract QueryResult query(String query);

	public abstract void update(String content);
	
	public abstract void insert(String content);
	
	/**
	 * Runs each Statement that is not itself marked as dependent.  If a Statement depends on
	 * another one, that dependency is checked first.  Returns the number of Statements run.
	 */
	public final int executeStatements(Map statements) {
	
		// Only statements not marked dependent run here, in map order; dependent ones can still be
		// found through the full map.
		Map topLevelStatements = new LinkedHashMap();
		for (Iterator iterator = statements.values().iterator(); iterator.hasNext();) {
			Statement nextStatement = (Statement) iterator.next();
			if (!nextStatement.isDependent()) {
				topLevelStatements.put(nextStatement.getId(), nextStatement);
			}
		}
		
		boolean noStatements = topLevelStatements.size() <= 0;

		int statementsRun = 0;
		if (!noStatements) {

			// Loop through and process each statement
			for (Iterator topLevelIterator = topLevelStatements.values().iterator(); topLevelIterator.hasNext();) {
				Statement stmt = (Statement) topLevelIterator.next();
	
				boolean executeThisStatement = true;
				
				// The lookup uses the full map, so the parent may be a dependent statement or
				// another top-level one.
				if (stmt.getDependsOn() != null) {
					// Find the Statement with ID == dependsOn
					Statement parentStatement = (Statement)statements.get(stmt.getDependsOn());
	
					if (parentStatement != null) {
						// An exception from the dependency's query is not caught here, so it
						// leaves executeStatements.
						executeThisStatement = checkDependency(parentStatement);
					} else {
						ServiceModule.getLogger().warn("Statement ["+stmt.getContent()+"] with ID ["+stmt.getId()+"] " + 
								"is said to depend on statement with ID ["+stmt.getDependsOn()+"] but the latter could not be found.  The dependency will be ignored.");
					}
				}

				if (executeThisStatement) {
					ServiceModule.getLogger().info("Executing script: ["+stmt.getContent()+"].");
					try {
						
						// A null or unknown mode makes valueOf throw, which the catch below logs,
						// so the statement is not counted.
						StatementMode mode = StatementMode.valueOf(stmt.getMode());

						// Mode select matches neither branch: nothing is executed, yet the
						// statement is logged as executed and counted.
						if (mode.equals(StatementMode.update)) {
							update(stmt.getContent());
						} else if (mode.equals(StatementMode.insert)) {
							insert(stmt.getContent());
						}
						
						ServiceModule.getLogger().info("Script: ["+stmt.getContent()+"] executed OK.");

						statementsRun++;
					} catch (Exception ex) {
						ServiceModule.getLogger().error("Script error occurred on: "+stmt.getContent()+": "+ex.getMessage());
					}
				} else {
					ServiceModule.getLogger().info("Script: ["+stmt.getContent()+"] will not be executed due to a failed dependency.");
				}
			}
		}

		return statementsRun;
	}
	
	/**
	 * Returns true only when the dependency's select query meets its condition; each invalid
	 * setting is logged and yields false.
	 */
	private boolean checkDependency(Statement statement) {
		
		// return false if there is a fatal error
		boolean result = false;
		
		// The check still goes on when the flag is missing; only a warning is logged.
		if (!statement.isDependent()) {
			ServiceModule.getLogger().warn("Dependent script ["+statement.getContent()+"] with id ["+statement.getId()+"] should designate dependent=\"true\" in configuration");
		}
		
		String testValue = statement.getResult();

		// Check statement type
		if (statement.getType() != null && lookup(ResultType.class, statement.getType()) != null) {
			ResultType resultType = ResultType.valueOf(statement.getType());

			// Check Condition type
			if (statement.getCondition() == null || lookup(Condition.class, statement.getCondition()) == null) {

				ServiceModule.getLogger().error("Dependent script ["+statement.getContent()+"] with id ["+statement.getId()+"] does not designate a valid condition ["+joinEnumNames(Condition.values())+"]. Statement will be ignored.");
				
			} else {
				Condition condition = Condition.valueOf(statement.getCondition());

				// Check return value type
				try {
					// Validates the expected result before running anything: integer needs a
					// parseable long and a comparison condition, and bool takes exists,
					// column_exists or equal. For example, a result of "abc" with type integer
					// throws NumberFormatException, which is caught below, and the check fails.
					switch (resultType) {
						case integer: {
							Long.parseLong(testValue);
							
							switch (condition) {
								case equal:
								case notequal:
								case lessthan:
								case lessthanequal:
								case greaterthan:
								case greaterthanequal:
									// Ok
									break;
								default:
									ServiceModule.getLogger().error("Dependent script ["+statement.getContent()+"] with id ["+statement.getId()+"] does not describe a valid condition ["+condition.name()+"] according to the return type ["+resultType.name()+"].  Statement will be ignored.");
									return result;
							}
							
							break;
						}
						case bool: {
							// parseBoolean never throws; anything other than "true", in any case,
							// reads as false.
							Boolean.parseBoolean(testValue);
							
							switch (condition) {
								case exists:
								case column_exists:
								case equal:
									// Ok
									break;
								default:
									ServiceModule.getLogger().error("Dependent script ["+statement.getContent()+"] with id ["+statement.getId()+"] does not describe a valid condition ["+condition.name()+"] according to the return type ["+resultType.name()+"].  Statement will be ignored.");
									return result;
								}
							
							break;
						}
					}
				} catch (Exception ex) {
					ServiceModule.getLogger().error("Dependent script ["+statement.getContent()+"] with id ["+statement.getId()+"] does not describe a valid return value ["+testValue+"] according to the return type ["+resultType.name()+"].  Statement will be ignored.");
					return result;
				}

				// Check mode
				StatementMode finalMode;
				// A missing or unknown mode falls back to select.
				if (statement.getMode() == null) {
					ServiceModule.getLogger().warn("Dependent script ["+statement.getContent()+"] with id ["+statement.getId()+"] does not designate a valid mode ["+joinEnumNames(Condition.values())+"].  Default mode ["+StatementMode.select.name()+"] will be used.");
					finalMode = StatementMode.select;
				} else {
					finalMode = lookup(StatementMode.class, statement.getMode());
					if (finalMode == null) {
						ServiceModule.getLogger().warn("Invalid statement mode ["+statement.getMode()+"] for dependent statement ["+statement.getContent()+"] with id ["+statement.getId()+"].   Default mode ["+StatementMode.select.name()+"] will be used.");
						finalMode = StatementMode.select;
					}
				}
				
				if (finalMode == StatementMode.update) {
					switch (resultType) {
						case bool:
						case integer:
							// ok
							break;
						default:
							ServiceModule.getLogger().error("Dependent script ["+statement.getContent()+"] with id ["+statement.getId()+"] does not designate a valid return type for mode ["+finalMode.name()+"]. Statement will be ignored.");
							return result;
					}
				}
				
				// Closed in the finally block, whatever happens while comparing.
				QueryResult queryResult = null;
				try {
					switch (finalMode) {
						case select: {
							ServiceModule.getLogger().info("Executing dependency script ["+statement.getContent()+"]");
							queryResult = query(statement.getContent());
							
							switch (resultType) {
								case integer: {
									long longValue = Long.parseLong(testValue);
									// With no row, the actual value counts as 0. For example, a
									// count query returning 3 with result "2" and condition
									// greaterthan gives 3 <= 2 false, so the check passes.
									long actualValue = 0;
									if (queryResult.hasRow()) {
										actualValue = queryResult.nextLong();
									}

									switch (condition) {
										case equal:
											// Each case states the failing comparison and yields
											// its negation; equal passes only when the two values
											// match.
											result = actualValue != longValue ? false : true;
											break;
										case notequal:
											result = actualValue == longValue ? false : true;
											break;
										case lessthan:
											result = actualValue >= longValue ? false : true;
											break;
										case lessthanequal:
											result = actualValue > longValue ? false : true;
											break;
										case greaterthan:
											result = actualValue <= longValue ? false : true;
											break;
										case greaterthanequal:
											result = actualValue < longValue ? false : true;
											break;
									}

									break;
								}
								case bool: {
									boolean boolValue = Boolean.parseBoolean(testValue);
									
									switch (condition) {
										case equal:
											// Reads the first column of the first row, where only
											// 1 is true; an empty result counts as false, so
											// result "false" passes when no row comes back.
											if (queryResult.hasRow()) {
												boolean value = queryResult.nextBoolean();
												if (value != boolValue) {
													result = false;
												} else {
													result = true;
												}
											} else {
												if (boolValue == true) {
													result = false;
												} else {
													result = true;
												}
											}
											break;
										case column_exists:
											// Checks the query's column names, not its rows; with
											// result "true" it passes when the named column is
											// present.
											result = queryResult.hasColumn(statement.getColumnName()) != boolValue ? false : true;
											break;
										case exists:
											// Passes when row presence matches the expected value;
											// result "false" with an empty result gives true.
											result = queryResult.hasRow() != boolValue ? false : true;
											break;
									}
									
									break;
								}
							}
							
							break;
						}
					}
				} finally {
					if (queryResult != null) {
						queryResult.close();
					}
				}
			}
			
		} else {
			ServiceModule.getLogger().error("Dependent script ["+statement.getContent()+"] with id ["+statement.getId()+"] does not designate a valid return type ["+joinEnumNames(ResultType.values())+"]. Statement will be ignored.");
		}
		
		return result;
	}

	private static String joinEnumNames(Enum[] enumValues) {
		// Joins the names with commas and no spaces, for example "string,integer,bool" for
		// ResultType.
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < enumValues.length; i++) {
			if (i > 0) {
				result.append(",");
			}
			result.append(enumValues[i].name());
		}
		return result.toString();
	}

	/**
	 * The constant with this exact name, or null when the enum has none.
	 */
	private static <E extends Enum<E>> E lookup(Class<E> enumType, String name) {
		try {
			// Enum.valueOf still throws on a null name, so callers test for null first.
			return Enum.valueOf(enumType, name);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}
}
