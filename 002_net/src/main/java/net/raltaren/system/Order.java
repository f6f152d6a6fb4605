/*
 * Holds one saved order and stores it through hand-written Externalizable methods instead of
 * default serialization. writeExternal and readExternal must keep the same order: nine int and
 * float values, seven nullable objects, a reserved null, then emailed, price and items.
 * readExternal accepts streams that stop before those trailing fields and leaves them at their
 * defaults. Dimensions, preview and previewEnabled are not part of the stream, so an order read
 * back has them null or false.
 */
package net.raltaren.system;

import java.awt.Image;
import java.io.Externalizable;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.Date;

// Order Objekt fuer Auftraege

public class Order implements Externalizable {

	/**
	 * Externalizable class serialVersionUID
	 */
	private static final long serialVersionUID = 0L;
	
	/**
	 * Type codes; SaveOrderAction builds each Order with its finish code, 0, 1, 2 or 4, as the
	 * type.
	 */
	static final int TYPE_0 = 0;
	static final int TYPE_1 = 1;
	static final int TYPE_2 = 2;
	static final int TYPE_4 = 4;
	
	private int type;
	private int flags;
	
	private java.util.Date date;
	private String name;
	private int number;
	private String reference;
	/**
	 * No method here sets reservedA to reservedC, but they are still written and read, so their
	 * slots in the stream stay in place.
	 */
	private int reservedA;
	private int reservedB;
	private int reservedC;
	private float scale;
	private int copies;
	/**
	 * Only in memory; writeExternal does not store dimensions.
	 */
	private String dimensions;
	private String remark;
	/**
	 * Only in memory; the preview image is not written, so it is null after reading.
	 */
	private Image preview;
	
	private String subject;
	private String comment;
	
	private String tag;
	private float margin;
	private boolean previewEnabled;
	private boolean emailed = false;
	private float price;
	/**
	 * Raw list written as a single object, so each element must itself be serializable;
	 * SaveOrderAction sets a new empty ArrayList.
	 */
	private ArrayList items;

	/**
	 * Externalizable needs this public no-argument constructor: deserialization creates the
	 * instance with it and then calls readExternal.
	 */
	public Order() {
	}
	
	public Order(int type) {
		this.type = type;
	}
		
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public java.util.Date getDate() {
		return date;
	}

	public void setDate(java.util.Date date) {
		this.date = date;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getCopies() {
		return copies;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}

	public String getDimensions() {
		return dimensions;
	}

	public void setDimensions(String dimensions) {
		this.dimensions = dimensions;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Image getPreview() {
		return preview;
	}

	public void setPreview(Image preview) {
		this.preview = preview;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public float getMargin() {
		return margin;
	}

	public void setMargin(float margin) {
		this.margin = margin;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public boolean isPreviewEnabled() {
		return previewEnabled;
	}

	public void setPreviewEnabled(boolean previewEnabled) {
		this.previewEnabled = previewEnabled;
	}
	
	public boolean isEmailed() {
		return emailed;
	}

	public void setEmailed(boolean emailed) {
		this.emailed = emailed;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	 /**
	  * Returns the stored list itself, so changes by the caller change this order.
	  */
	 public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	/**
	 * Accepts only an ObjectOutputStream and throws NotSerializableException for any other
	 * ObjectOutput. The order of the writes below is the record format; any change must be
	 * mirrored in readExternal.
	 */
	public void writeExternal(final ObjectOutput obj) throws IOException {
	        if (!(obj instanceof ObjectOutputStream)) {
	            throw new NotSerializableException();
	        }
	        final ObjectOutputStream obs = (ObjectOutputStream)obj;
	        obs.writeInt(type);
	        obs.writeInt(flags);
	        obs.writeInt(number);
	        obs.writeInt(reservedA);
	        obs.writeInt(reservedB);
	        obs.writeInt(reservedC);
	        obs.writeFloat(scale);
	        obs.writeInt(copies);
	        obs.writeFloat(margin);
	        // date and the strings may be null; writeObject records the null and readObject
	        // returns it.
	        obs.writeObject(date);
	        obs.writeObject(name);
	        obs.writeObject(reference);
	        obs.writeObject(remark);
	        obs.writeObject(subject);
	        obs.writeObject(comment);
	        obs.writeObject(tag);
	        // Keeps a reserved object slot that readExternal reads and throws away.
	        obs.writeObject(null); // reserved
	        obs.writeBoolean(emailed);
	        obs.writeFloat(price);
	        obs.writeObject(items);
	    }

	    /**
	     * Reads the fields back in exactly the order writeExternal wrote them and likewise accepts
	     * only an ObjectInputStream.
	     */
	    public void readExternal(final ObjectInput obj) throws IOException, ClassNotFoundException {
	        if (!(obj instanceof ObjectInputStream)) {
	            throw new NotSerializableException();
	        }
	        final ObjectInputStream obs = (ObjectInputStream)obj;
			try {
		        type = obs.readInt();
		        flags = obs.readInt();
		        number = obs.readInt();
		        reservedA = obs.readInt();
		        reservedB = obs.readInt();
		        reservedC = obs.readInt();
		        scale = obs.readFloat();
		        copies = obs.readInt();
		        margin = obs.readFloat();
			    date = (java.util.Date)obs.readObject();
		        name = (String)obs.readObject();
		        reference = (String)obs.readObject();
		        remark = (String)obs.readObject();
		        subject = (String)obs.readObject();
		        comment = (String)obs.readObject();
		        tag = (String)obs.readObject();	        
		        obs.readObject(); // reserved
		        // Emailed and price are read only while bytes remain available, items only while the
		        // stream has not ended. Otherwise they keep their defaults: false, 0 and null.
		        if (obs.available() > 0) {
			        emailed = obs.readBoolean();
			        price = obs.readFloat();
		        }
				// An OptionalDataException with eof set means the stream ended where items would
				// be, which leaves items null; primitive data found there instead is rethrown.
				try {
			        items = (ArrayList) obs.readObject();
				} catch (final OptionalDataException end) {
					if (!end.eof) {
						throw end;
					}
				}
			} catch (final OptionalDataException ex) {
				// The rethrown exception, or one from an earlier object read, is only printed, so
				// the method returns with the fields read so far rather than failing.
				ex.printStackTrace();
			}
	 }
}
