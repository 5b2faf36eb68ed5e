/*
 * JPA entity describing a named fixture as a set of channel numbers, one per function, each paired
 * with a flag that says whether that function is enabled, plus a separate channel count and an
 * optional link to an ACCircuit. Every member is a field or a one-line accessor: nothing derives
 * one value from another and no setter checks its argument, so valid ranges and consistency
 * between the numbers rest with the callers that fill this in.
 */
package com.belvotix.arq.model.entity;

import com.fenlato.nxfaces.model.entity.AutoIdEntity;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public class Fixture extends AutoIdEntity {

	/**
	 * Unique column: flushing a second Fixture with a name already stored makes the database
	 * reject the insert or update with a constraint violation.
	 */
	@Column(unique = true)
	private String name;
	/**
	 * Kept as int, while ACCircuit holds its own universe and channel as short; nothing in these
	 * classes copies or compares values between the two.
	 */
	private int universe = 0;
	/**
	 * The per-function channels below are stored as their own numbers and none of them is computed
	 * from this one, so changing it moves nothing.
	 */
	private int dmxChannel = 1;
	/**
	 * Default layout puts red, green and blue on 2, 3 and 4, matching the only three flags that
	 * start enabled.
	 */
	private int redChannel = 2;
	private int greenChannel = 3;
	private int blueChannel = 4;
	private int whiteChannel = 5;
	private int ambarChannel = 6;
	private int uvChannel = 6;
	private int dimmerChannel = 1;
	private int strobeChannel = 5;
    private int effectChannel = 6;
    private int effectParameterChannel = 7;
    private int speedPositionChannel = 8;
    private int effectPixelCountChannel = 9;
    private int outputPixelCountChannel = 10;
	/**
	 * Not tied to the channel fields: setting a channel number leaves this count unchanged, and
	 * the count does not limit those numbers.
	 */
	private int channelCount = 6;

	/**
	 * Each flag pairs with the same-named channel field; a new Fixture has red, green and blue on.
	 */
	private boolean redChannelEnabled = true;
	private boolean greenChannelEnabled = true;
	private boolean blueChannelEnabled = true;
	private boolean whiteChannelEnabled = false;
	private boolean ambarChannelEnabled = false;
	private boolean dimmerChannelEnabled = false;
	private boolean uvChannelEnabled = false;
	private boolean strobeChannelEnabled = false;
    /**
     * The five effect-related flags start false, as do white, ambar, dimmer, UV and strobe,
     * whatever their default channel numbers.
     */
    private boolean effectChannelEnabled = false;
    private boolean effectParameterChannelEnabled = false;
    private boolean speedPositionChannelEnabled = false;
    private boolean effectPixelCountChannelEnabled = false;
    private boolean outputPixelCountChannelEnabled = false;
	/**
	 * Optional many-to-one link that several fixtures may share. NO_CONSTRAINT asks the schema
	 * generator not to create a foreign key, so the database does not check that the referenced
	 * ACCircuit row exists. With no fetch type given, JPA loads the circuit eagerly along with the
	 * Fixture.
	 */
	@ManyToOne
	@JoinColumn(foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
	private ACCircuit aCCircuit;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The lowercase a after get keeps bean introspection's property name as aCCircuit, the same as
	 * the field, so expressions and mappings that bind by property name use that spelling.
	 */
	public ACCircuit getaCCircuit() {
		return aCCircuit;
	}

	/**
	 * Null clears the link. No cascade is declared, so a circuit passed here must already be
	 * persisted, or be saved before the Fixture is flushed, or the flush fails.
	 */
	public void setaCCircuit(ACCircuit aCCircuit) {
		this.aCCircuit = aCCircuit;
	}

	public int getUniverse() {
		return universe;
	}

	public void setUniverse(int universe) {
		this.universe = universe;
	}

	public int getDmxChannel() {
		return dmxChannel;
	}

	/**
	 * Accepts any int, including zero or negative values; every other channel setter here behaves
	 * the same way.
	 */
	public void setDmxChannel(int dmxChannel) {
		this.dmxChannel = dmxChannel;
	}

	public int getRedChannel() {
		return redChannel;
	}

	public void setRedChannel(int redChannel) {
		this.redChannel = redChannel;
	}

	public int getGreenChannel() {
		return greenChannel;
	}

	public void setGreenChannel(int greenChannel) {
		this.greenChannel = greenChannel;
	}

	public int getBlueChannel() {
		return blueChannel;
	}

	public void setBlueChannel(int blueChannel) {
		this.blueChannel = blueChannel;
	}

	public int getWhiteChannel() {
		return whiteChannel;
	}

	public void setWhiteChannel(int whiteChannel) {
		this.whiteChannel = whiteChannel;
	}

	public int getAmbarChannel() {
		return ambarChannel;
	}

	public void setAmbarChannel(int ambarChannel) {
		this.ambarChannel = ambarChannel;
	}

	public int getUvChannel() {
		return uvChannel;
	}

	public void setUvChannel(int uvChannel) {
		this.uvChannel = uvChannel;
	}

	public int getDimmerChannel() {
		return dimmerChannel;
	}

	public void setDimmerChannel(int dimmerChannel) {
		this.dimmerChannel = dimmerChannel;
	}

	public int getStrobeChannel() {
		return strobeChannel;
	}

	public void setStrobeChannel(int strobeChannel) {
		this.strobeChannel = strobeChannel;
	}

	public boolean isRedChannelEnabled() {
		return redChannelEnabled;
	}

	public void setRedChannelEnabled(boolean redChannelEnabled) {
		this.redChannelEnabled = redChannelEnabled;
	}

	public boolean isGreenChannelEnabled() {
		return greenChannelEnabled;
	}

	public void setGreenChannelEnabled(boolean greenChannelEnabled) {
		this.greenChannelEnabled = greenChannelEnabled;
	}

	public boolean isBlueChannelEnabled() {
		return blueChannelEnabled;
	}

	public void setBlueChannelEnabled(boolean blueChannelEnabled) {
		this.blueChannelEnabled = blueChannelEnabled;
	}

	public boolean isWhiteChannelEnabled() {
		return whiteChannelEnabled;
	}

	public void setWhiteChannelEnabled(boolean whiteChannelEnabled) {
		this.whiteChannelEnabled = whiteChannelEnabled;
	}

	public boolean isAmbarChannelEnabled() {
		return ambarChannelEnabled;
	}

	public void setAmbarChannelEnabled(boolean ambarChannelEnabled) {
		this.ambarChannelEnabled = ambarChannelEnabled;
	}

	public boolean isUvChannelEnabled() {
		return uvChannelEnabled;
	}

	public void setUvChannelEnabled(boolean uvChannelEnabled) {
		this.uvChannelEnabled = uvChannelEnabled;
	}

	public boolean isDimmerChannelEnabled() {
		return dimmerChannelEnabled;
	}

	public void setDimmerChannelEnabled(boolean dimmerChannelEnabled) {
		this.dimmerChannelEnabled = dimmerChannelEnabled;
	}

	public boolean isStrobeChannelEnabled() {
		return strobeChannelEnabled;
	}

	public void setStrobeChannelEnabled(boolean strobeChannelEnabled) {
		this.strobeChannelEnabled = strobeChannelEnabled;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

    public int getEffectChannel() { return effectChannel; }

    public void setEffectChannel(int effectChannel) { this.effectChannel = effectChannel; }

    public int getEffectParameterChannel() { return effectParameterChannel; }

    public void setEffectParameterChannel(int effectParameterChannel) { this.effectParameterChannel = effectParameterChannel; }

    public int getSpeedPositionChannel() { return speedPositionChannel; }

    public void setSpeedPositionChannel(int speedPositionChannel) { this.speedPositionChannel = speedPositionChannel; }

    public int getEffectPixelCountChannel() { return effectPixelCountChannel; }

    public void setEffectPixelCountChannel(int effectEffectPixelCountChannel) { this.effectPixelCountChannel = effectEffectPixelCountChannel; }

    public int getOutputPixelCountChannel() { return outputPixelCountChannel; }

    public void setOutputPixelCountChannel(int effectOutputPixelCountChannel) { this.outputPixelCountChannel = effectOutputPixelCountChannel; }

    public boolean isEffectChannelEnabled() { return effectChannelEnabled; }

    public void setEffectChannelEnabled(boolean effectChannelEnabled) { this.effectChannelEnabled = effectChannelEnabled; }

    public boolean isEffectParameterChannelEnabled() { return effectParameterChannelEnabled; }

    public void setEffectParameterChannelEnabled(boolean effectParameterChannelEnabled) { this.effectParameterChannelEnabled = effectParameterChannelEnabled; }

    public boolean isSpeedPositionChannelEnabled() { return speedPositionChannelEnabled; }

    public void setSpeedPositionChannelEnabled(boolean effectSpeedPositionChannelEnabled) { this.speedPositionChannelEnabled = effectSpeedPositionChannelEnabled; }

    public boolean isEffectPixelCountChannelEnabled() { return effectPixelCountChannelEnabled; }

    public void setEffectPixelCountChannelEnabled(boolean effectEffectPixelCountChannelEnabled) { this.effectPixelCountChannelEnabled = effectEffectPixelCountChannelEnabled; }

    public boolean isOutputPixelCountChannelEnabled() { return outputPixelCountChannelEnabled; }

    public void setOutputPixelCountChannelEnabled(boolean effectOutputPixelCountChannelEnabled) { this.outputPixelCountChannelEnabled = effectOutputPixelCountChannelEnabled; }
}
