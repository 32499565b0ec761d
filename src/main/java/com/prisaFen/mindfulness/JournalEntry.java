/*
 * Holds one journal row: a practice name, start and end times as text, and the database id, which
 * stays null until DB.search fills it in.
 */
package com.prisaFen.mindfulness;

public class JournalEntry {

	private String name;
	private String init_time;
	private String final_time;
	private Long id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIni() {
		return init_time;
	}
	
	public void setIni(String ini) {
		this.init_time = ini;
	}

	public String getFinal() {
		return final_time;
	}
	
	public void setFinal(String finalTime) {
		this.final_time = finalTime;
	}

	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
}
