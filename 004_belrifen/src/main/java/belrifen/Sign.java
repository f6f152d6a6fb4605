package belrifen;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Checks a Base64-encoded SHA1withRSA signature against a DER public key, both read from the
 * directory given by the system property belrifen.keys (by default the developer's key folder).
 */
public class Sign {

	/**
	 * This class verifies a signature over some binary data with 
	 * a RSA public key.
	 * It uses Apache Commons Codec for decoding signatures from Base64 and the standard
	 * java API for the signature and key itself. 
	 */
	
	public static void main(String[] args) {
		try {
			Sign sign = new Sign();
			String monfichier="somedatatobesigned";
			//code BASE64 de la signature
			Base64 b=new Base64();
			String fichierkeys=System.getProperty("belrifen.keys", "C:\\eclipse-workspaces\\BelriFenPro\\keys");
			File binaryFile=new File(fichierkeys+"/signaturebase64.txt");
			FileInputStream fis = new FileInputStream(fichierkeys+"/signaturebase64.txt");
			byte[] filecontent = new byte[(int)binaryFile.length()];
			fis.read(filecontent);
			fis.close();
			// The file holds Base64 text, and verify needs the decoded raw signature bytes.
			byte[] decodedSign = b.decode(filecontent);
			System.out.println("lasignature="+new String(decodedSign));
			boolean bonne = sign.verifySignature(monfichier.getBytes(), decodedSign);
			System.out.println("elle est valide ? "+bonne);
			// The same signature is checked against different data, so this line is expected to
			// print false.
			boolean mauvaise = sign.verifySignature("lkjk".getBytes(), decodedSign);
			System.out.println("elle est valide ? "+mauvaise);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	
	/**
	 * Returns false both for a non-matching signature and for any error, such as a missing key
	 * file, a bad key or a malformed signature.
	 */
	private boolean verifySignature(byte[] realPacketBytes, byte[] signatureBytes) {
		try
		{
			String RSA= "RSA";

			// cle publique au format DER
			String fichierkeys=System.getProperty("belrifen.keys", "C:\\eclipse-workspaces\\BelriFenPro\\keys");
			File binaryFile=new File(fichierkeys+"/public_key.der");
			FileInputStream fis = new FileInputStream(fichierkeys+"/public_key.der");
			byte[] filecontent = new byte[(int)binaryFile.length()];
			fis.read(filecontent);
			fis.close();

			// X509EncodedKeySpec expects binary DER SubjectPublicKeyInfo, not PEM text.
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(filecontent);
				
			KeyFactory keyFactory = KeyFactory.getInstance(RSA);
			PublicKey ourpublic = keyFactory.generatePublic(keySpec);

			// The signer must also have used SHA1withRSA; a different digest makes verification
			// fail.
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(ourpublic);
			
			byte[] encodedSign = signatureBytes;
			s.update(realPacketBytes);
			
			boolean verifies = s.verify(encodedSign);
			return verifies;
		}catch(Exception exc)
		{
		exc.printStackTrace();
		return false;
		}
	}
}
