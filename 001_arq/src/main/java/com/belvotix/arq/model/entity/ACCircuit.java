/*
 * JPA entity that stores a unique name with a universe, channel and channel value as shorts,
 * defaulting to 0, 1 and 255, and exposes them through plain getters and setters with no checks.
 */
package com.belvotix.arq.model.entity;

import com.fenlato.nxfaces.model.entity.AutoIdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
public class ACCircuit extends AutoIdEntity {

	@Column(unique = true)
	private String name;
	private short universe = 0;
	private short channel = 1;
	private short channelValue = 255;
	/**
	 * Transient, so timeOut is never saved or loaded; an instance read from the database starts
	 * with 0 here.
	 */
	@Transient
	private int timeOut;

	public String getName() {
		return name;

	}

	public void setName(String name) {
		this.name = name;
	}

	public short getUniverse() {
		return universe;

	}

	public void setUniverse(short universe) {
		this.universe = universe;
	}

	public short getChannel() {
		return channel;
	}

	public void setChannel(short channel) {
		this.channel = channel;

	}

	public short getChannelValue() {
		return channelValue;
	}

	public void setChannelValue(short value) {
		this.channelValue = value;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getTimeOut() {
		return timeOut;
	}

}
