/*
 * Holds one statement element from a script: its SQL text, how it runs and, for a dependency, the
 * expected result, its type and the condition to test. Statements are keyed by id, and equality
 * and hashing use that id alone, so two statements with the same id are equal whatever else
 * differs.
 */
package com.cyvotia.app393485.script;

public final class Statement {

	private String id;
    /**
     * Must equal a StatementMode name exactly; any other value makes top-level execution throw and
     * log an error, and a dependency check treats it as select.
     */
    private String mode;
    private String runAt;    
    private String content;
    
	/**
	 * When true, the statement is left out of top-level execution and runs only as another
	 * statement's dependency.
	 */
	private boolean dependent = false;
	/**
	 * Id of the statement whose check must pass before this one runs.
	 */
	private String dependsOn;
	private String result;
	private String type;
	private String columnName;
	private String condition;
	
	public final String getDependsOn() { return dependsOn; }

	public final void setDependsOn(String dependsOn) { this.dependsOn = dependsOn; }

	public final String getCondition() { return condition; }

	public final void setCondition(String condition) { this.condition = condition; }

	public final String getResult() { return result; }

	public final void setResult(String result) { this.result = result; }

	public final String getType() { return type; }

	public final void setType(String type) { this.type = type; }

	public final String getId() { return id; }

	public final void setId(String id) { this.id = id; }

	public final String getMode() { return mode; }

	public final void setMode(String mode) { this.mode = mode; }

	public final String getContent() { return content; }

	public final void setContent(String content) { this.content = content; }

	public final boolean isDependent() { return dependent; }
	
	public final void setDependent(boolean dependent) { this.dependent = dependent; }
	
	public final void setRunAt(String runAt) { this.runAt = runAt; }
	
    /**
     * The hash is based on the id only.
     */
    public final int hashCode() {
    	final int prime = 31;
    	int result = 1;
    	result = prime * result + ((id == null) ? 0 : id.hashCode());
    	return result;
    }

    /**
     * Two statements are equal if their id is equal
     */
    public final boolean equals(Object obj) {
    	if (this == obj) {
    		return true;
    	}
    	if (obj == null) {
    		return false;
    	}
    	if (getClass() != obj.getClass()) {
    		return false;
    	}
    	Statement other = (Statement) obj;
    	if (id == null) {
    		if (other.id != null) {
    			return false;
    		}
    	} else if (!id.equals(other.id)) {
    		return false;
    	}
    	return true;
    }

	public final String getColumnName() { return columnName; }

	public final void setColumnName(String columnName) { this.columnName = columnName; }
}
