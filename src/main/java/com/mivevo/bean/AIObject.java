/*
 * Holds one recognised object read from a ByteBuffer: an id, a type id, a one-byte confirm flag,
 * float x and y, a 32-byte custom name and a 256-byte image URL. The no-argument constructor
 * leaves every field at its default, for filling through the setters.
 */
package com.mivevo.bean;

import com.mivevo.utils.ByteUtils;

import java.nio.ByteBuffer;

public class AIObject {
	private int id;
	private int type_id;
	private byte confirm;
	private float mX;
	private float mY;
	private String custom_name;
	private String imageUrl;

	public AIObject() {

	}

	/**
	 * Consumes 4 + 4 + 1 + 4 + 4 + 32 + 256 = 305 bytes in the buffer's byte order. There is no
	 * padding after the confirm byte, so the floats start at an odd offset.
	 */
	public AIObject(ByteBuffer byteBuffer) {
		this.id = byteBuffer.getInt();
		this.type_id = byteBuffer.getInt();
		this.confirm = byteBuffer.get();
		this.mX = byteBuffer.getFloat();
		this.mY = byteBuffer.getFloat();
		byte [] object = new byte[32];
		byteBuffer.get(object,0,object.length);
		this.custom_name = ByteUtils.byteToStr(object);
		// The full 256 bytes are read even for short URLs, so the buffer ends exactly after the
		// record.
		byte [] image = new byte[256];
		byteBuffer.get(image,0,image.length);
		this.imageUrl = ByteUtils.byteToStr(image);
	}

	@Override
	public String toString() {
		return "{" +
				"id=" + id +
				", type_id=" + type_id +
				", confirm=" + confirm +
				", mX=" + mX +
				", mY=" + mY +
				", custom_name=" + custom_name +
				", imageUrl='" + imageUrl + '\'' +
				'}';
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public byte getConfirm() {
		return confirm;
	}

	public void setConfirm(byte confirm) {
		this.confirm = confirm;
	}

	public float getmX() {
		return mX;
	}

	public void setmX(float mX) {
		this.mX = mX;
	}

	public float getmY() {
		return mY;
	}

	public void setmY(float mY) {
		this.mY = mY;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCustom_name() {
		return custom_name;
	}

	public void setCustom_name(String custom_name) {
		this.custom_name = custom_name;
	}
}
