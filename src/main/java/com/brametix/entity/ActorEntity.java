/*
 * Carries an actor name, matched exactly against MovieFileDB's actor column.
 */
package com.brametix.entity;

public class ActorEntity extends AMEntity {

	private final String entName;

	public ActorEntity(String entName) {
		this.entName = entName;
	}

	public String getEntName() {
		return entName;
	}
}
