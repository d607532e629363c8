/*
 * Extends Device with the live state and capabilities shown or changed in the interface. That
 * covers a UI check mark, power, lighting mode, brightness and RGB colour, temperature, fan speed
 * and work mode, lists of allowed modes and speeds, background music output, input and volume, and
 * panel levels. Several coded values such as power, speed and mode are kept as Strings, while
 * levels like dim and temp are ints. No setter checks a value against the ranges noted on the
 * fields.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.List;

public class DeviceExtend extends Device implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults to false; it is serialized with the rest of the object.
	 */
	private boolean check;
	private String power;//开关状态：0x00--off，0x01--on
	private int mod;//模式 当前模式：1-6 参考Mod模式（看色模式）
	/**
	 * The setter stores any int; a value outside 0 to 100 is kept as-is.
	 */
	private int dim;//亮度 0-100
	private int red;//RGB 0-255
	private int green;//RGB 0-255
	private int blue;//RGB 0-255
	private int temp;//0x0F-0x20
	private String speed;//风速/角度 0x00自动/OPEN 0x01低/ON 0x02中/CLOSE 0x10固定角度30度/MIDDLE
	private String mode;//工作模式 0x00:制冷/HOT 0x01:换气/CONSTANT_SPEED_CYCLE 0x02:制热/COLD
														   //0x03:除湿/CYCLE_SUPPLY_AIR 0x04:定速循环送风0x05/INTERNAL_AND_EXTERNAL_CYCLE:内外循环
														   //0x06:地热/ALTERNATE_INTERNAL 0x07:换气除湿预填/INTERNAL_AND_EXTERNAL_CIRCULATION
	private List<String> modeAbility;
	/**
	 * Like modeAbility, this list is stored by reference and is null until set.
	 */
	private List<String> speedAbility;
	/**
	 * Both bounds default to 0, and nothing here checks that minAbility is at most maxAbility.
	 */
	private int minAbility;//部分设备参数
	private int maxAbility;
	private String bgmOut;
	/**
	 * Serializing a DeviceExtend also serializes this list and its Ability elements, so both must
	 * be Serializable at that point or writing fails with NotSerializableException.
	 */
	private List<Ability> bgmInputList;
	/**
	 * A String, while the BgmInputType codes in Device are ints.
	 */
	private String bgmInput;
	/**
	 * The volume is stored without any range limit.
	 */
	private int bgmVol;
	private String panelLevel;//分级开关level: 0-7
	private List<Ability> panelLevelAbilities;
	
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	public int getMod() {
		return mod;
	}
	public void setMod(int mod) {
		this.mod = mod;
	}
	public int getDim() {
		return dim;
	}
	public void setDim(int dim) {
		this.dim = dim;
	}
	public int getRed() {
		return red;
	}
	public void setRed(int red) {
		this.red = red;
	}
	public int getGreen() {
		return green;
	}
	public void setGreen(int green) {
		this.green = green;
	}
	public int getBlue() {
		return blue;
	}
	public void setBlue(int blue) {
		this.blue = blue;
	}
	public int getTemp() {
		return temp;
	}
	public void setTemp(int temp) {
		this.temp = temp;
	}
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public List<String> getModeAbility() {
		return modeAbility;
	}
	public void setModeAbility(List<String> modeAbility) {
		this.modeAbility = modeAbility;
	}
	public List<String> getSpeedAbility() {
		return speedAbility;
	}
	public void setSpeedAbility(List<String> speedAbility) {
		this.speedAbility = speedAbility;
	}
	public int getMinAbility() {
		return minAbility;
	}
	public void setMinAbility(int minAbility) {
		this.minAbility = minAbility;
	}
	public int getMaxAbility() {
		return maxAbility;
	}
	public void setMaxAbility(int maxAbility) {
		this.maxAbility = maxAbility;
	}
	public String getBgmOut() {
		return bgmOut;
	}
	public void setBgmOut(String bgmOut) {
		this.bgmOut = bgmOut;
	}
	public List<Ability> getBgmInputList() {
		return bgmInputList;
	}
	public void setBgmInputList(List<Ability> bgmInputList) {
		this.bgmInputList = bgmInputList;
	}
	public String getBgmInput() {
		return bgmInput;
	}
	public void setBgmInput(String bgmInput) {
		this.bgmInput = bgmInput;
	}
	public int getBgmVol() {
		return bgmVol;
	}
	public void setBgmVol(int bgmVol) {
		this.bgmVol = bgmVol;
	}
	public String getPanelLevel() {
		return panelLevel;
	}
	public void setPanelLevel(String panelLevel) {
		this.panelLevel = panelLevel;
	}
	public List<Ability> getPanelLevelAbilities() {
		return panelLevelAbilities;
	}
	public void setPanelLevelAbilities(List<Ability> panelLevelAbilities) {
		this.panelLevelAbilities = panelLevelAbilities;
	}
}
