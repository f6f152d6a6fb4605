package net.raltaren.system;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

/** Ein Wrapper, der die serialisierbare Kapselung von BufferedImage-Objekten ermöglicht. */

public class SerializableImage implements Serializable {
	BufferedImage image;
	public SerializableImage(BufferedImage image) {
		this.image = image;
	}
	public BufferedImage getImage() {
		return image;
	}
	/*
	 * Die folgenden Methoden werden von Serializable verwendet und
	 * aufgerufen, also nicht direkt.
	 */
	private void readObject(ObjectInputStream oin) throws IOException {
		// Rebuilds the field from the PNG bytes written by writeObject.
		image = ImageIO.read(oin);
	}
	/**
	 * Writes only the image as PNG bytes, with no default field data, so readObject must read that
	 * format back. The image must not be null here.
	 */
	private void writeObject(ObjectOutputStream oout) throws IOException {
		ImageIO.write(image, "PNG",oout);
	}
	private void reserved() {
	}
}
