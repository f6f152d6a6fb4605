/*
 * Checks every digital signature in a PDF named on the command line and prints the result of each
 * step in French. main reads the options and loads a trust keystore, either from a file or from
 * the bundled cacerts resource. For each signature field it writes the signed revision to disk and
 * checks the signature's integrity with PdfPKCS7. It then takes CRL URLs from the signing
 * certificate through crlnet, downloads one CRL with download and validates that CRL with
 * crlSignatureOk. Finally verifyCertificates walks the certificate chain to a keystore root, using
 * verifyCertificate to check each certificate. Some missing inputs or invalid CRLs end the process
 * through System.exit codes.
 */
package verification;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.codec.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;

/**
 * Has no fields and keeps no state, so main makes one instance only to call the helper methods.
 */
public class TBSSignaturePDFVerify {

	
	/**
	 * Methode affichant la syntaxe d'utilisation du programme
	 * 
	 */
	public void syntaxe() {
		System.out.println("Syntaxe : java -jar fichier.jar -in fichierPDF [options]");
		System.out.println("-in fichierPDF: fichier PDF à vérifier ");
		System.out.println ("Options :");
		System.out.println("-proxyHost proxy : alias ou adresse ip du proxy");
		System.out.println ("-proxyPort numero : numéro de port du proxy" );
		System.out.println ("-proxyLogin login: login de connexion au proxy" );
		System.out.println ("-proxyPasswd motdepasse : mot de passe de connexion au proxy" );
		System.out.println("-ks keystore.p12 : le keystore de vérification (contenant des certificats racines de confiance)");
		System.out.println("-pwd motdepasse : mot de passe du keystore");
		System.out.println("-crl fichier_crl : pour spécifier le nom d'un autre fichier crl" );
		System.out.println("-out fichierderevision : crée un fichier revision_numero.pdf, avec un numero correspondant au numéro de la révision de la signature.");
	}
	
	/**
	 * Methode permettant le téléchargement d'un fichier depuis une URL
	 * 
	 */
	public void download(String url, String fileout,String proxy, String port, Properties prop,String auth){
		
		System.out.println("\t\tTéléchargement à partir du site " + url);
				
		// These are JVM-wide properties, so they also apply to every later HTTP connection in the
		// process; main passes empty strings when no proxy options are given.
		System.setProperty("http.proxyHost", proxy);
        System.setProperty("http.proxyPort", port);
        try {
			URL u = new URL(url);
			HttpURLConnection connexion = (HttpURLConnection) u
					.openConnection();
			// auth is the Base64 text that main builds from "login:password" out of -proxyLogin
			// and -proxyPasswd.
			connexion.setRequestProperty(
					"Proxy-Authorization", "Basic " + auth);
			connexion.connect();
			System.out.println("\t\tConnecté");

			// récupération du document à partir de l'url
			

			byte bbi[] = new byte[8192];
			// For HTTP error statuses such as 404, getInputStream throws, so control jumps to the
			// catch below, which deletes the target file.
			InputStream ipi = connexion.getInputStream();
			// The nested try/finally blocks close the output file and then the network stream,
			// even when a read or write throws.
			try {
				FileOutputStream fout = new FileOutputStream(fileout);
				try {
					int nn = 0;
					// Copies in 8192-byte chunks; read returns -1 at end of stream, which ends the
					// loop.
					while ((nn = ipi.read(bbi)) > 0) {
						fout.write(bbi, 0, nn);
					}
				} finally {
					fout.close();
				}
			} finally {
				ipi.close();
			}
		

			// Success is reported only for an existing, non-empty file; an existing empty file
			// prints nothing either way.
			boolean exists = (new File(fileout)).exists();
			long fileout_length= new File(fileout).length();
			if (exists) {
				if (fileout_length!=0)
				System.out.println("\t\tTéléchargement ... [OK]\n\t\tLe téléchargement s'est bien déroulé.\n\t\tFichier de destination : "+ fileout);
			}else{
				System.out.println("\t\tTéléchargement ... [FAIL]\n\t\tErreur Téléchargement.");
				
			}
			
		}
        catch (Exception ex){
        		// Deleting the partial file here makes main's exists check fail, which leads to
        		// exit code 7.
        		System.out.println("\t\tTéléchargement ... [FAIL]\n\t\tEchec du téléchargement à partir du site : "+url);
        		new File(fileout).delete();
        	}
		
	}
	
	
	/**
	 * Methode redimensionnant le tableau des adresses CRL 
	 * 
	 */
	public String[] crlnet(String ext_value) {
		// Scans the raw extension text for at most two CRL URLs and returns them in a two-slot
		// array, where either slot may be null.
		int compteur=0;
		// Each URL in the text starts a new segment, so two URLs give a leading segment plus one
		// segment per URL; only the first and second segments that contain "crl" are kept.
		String[] asplit = ext_value.split("http://");
		String firstCrl=null;
		String secondCrl=null;
		String url1=null;
		String url2=null;
		
		for (int i = 0; i < asplit.length; i++) {
			if (asplit[i].contains("crl")){
				compteur++;
				if (compteur==1)
					firstCrl=asplit[i];
				if (compteur==2)
					secondCrl=asplit[i];
			}
		}
		
		String[] pp = null;
		if (firstCrl != null)
			pp = firstCrl.split("\\.crl"); // Pour avoir la 1ère adresse crl
		if (pp != null){
			for (int i = 0; i < pp.length; i++) {
				if (i == 0 || pp[i].contains("crl"))
					url1 = "http://" + pp[i] + ".crl";
			}
		}
		
		// compteur greater than 1 guarantees that secondCrl was set above, so the split cannot
		// meet a null.
		if (compteur>1){
			String[] pp2 = secondCrl.split("\\.crl");//Pour avoir la 2ème adresse crl
			for (int i = 0; i < pp2.length; i++) {
				if (i == 0 || pp2[i].contains("crl"))
					url2 = "http://" + pp2[i] + ".crl";
			}
		} 
		// An empty ext_value splits into one segment with no "crl" in it, so both slots stay null,
		// which main reads as "no CRL".
		String url[] = new String[2];
		url[0] = url1;
		url[1] = url2;
		return url;
	}
	
	
	/**
	 * Methode vérifiant si la revocation du certificat n'est pas dans la CRL 
	 * 
	 */

	public String verifyCertificate(X509Certificate cert,Collection<X509CRL> crls, Calendar calendar) {
		// Returns null when cert passes; otherwise it returns a message. A null calendar means the
		// check uses the current time.
		if (calendar == null)
			calendar = new GregorianCalendar();
		if (cert.hasUnsupportedCriticalExtension())
			return "Has unsupported critical extension";
		try {
			// main passes the signature date, so validity is judged at signing time, not at run
			// time.
			cert.checkValidity(calendar.getTime());
		} catch (CertificateExpiredException e) {
			return "Certificat expiré depuis le " + cert.getNotAfter();
		} catch (CertificateNotYetValidException e) {
			return "Certificat valide à partir du " + cert.getNotBefore();
		}
		// With null crls, revocation is not checked at all; otherwise the certificate fails if any
		// CRL lists it.
		if (crls != null) {
			for (CRL crl : crls) {
				if (crl.isRevoked(cert))
					return "Certificate revoked";
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * Returns null when the chain reaches a trusted keystore certificate; otherwise it returns
	 * {certificate or "", message}, and main prints element 1.
	 */
	public Object[] verifyCertificates(Certificate[] certs, KeyStore keystore,Collection<X509CRL> crls, Calendar calendar) {
		boolean certOk = false;

		if (calendar == null)
			calendar = new GregorianCalendar();
		if (certs == null || certs.length == 0)
			return new Object[] { "",
					"La chaine ne contient aucun certificat de confiance !" };

		// The chain is followed from the signing certificate (first element) up to a keystore root
		X509Certificate cert = (X509Certificate) certs[0];
		// The depth bound stops the walk after certs.length steps, even if issuers form a cycle.
		for (int depth = 0; depth < certs.length && !certOk; ++depth) {
			String err = verifyCertificate(cert, crls, calendar);
			if (err != null)
				return new Object[] { cert, err };
			try {
				// If the keystore was never loaded, aliases() throws; the outer catch swallows
				// that, and the walk falls through to the issuer search.
				for (Enumeration<String> aliases = keystore.aliases(); aliases
						.hasMoreElements();) {
					try {
						String alias = aliases.nextElement();
						// Only trusted-certificate entries can act as anchors; key entries are
						// skipped.
						if (!keystore.isCertificateEntry(alias))
							continue;
						X509Certificate certStoreX509 = (X509Certificate) keystore
								.getCertificate(alias);
						// A keystore root that is expired at the signing date, or revoked, is not
						// used as an anchor.
						if (verifyCertificate(certStoreX509, crls, calendar) != null)
							continue;

						try {
							// verify throws when the key does not match, which moves on to the
							// next alias.
							cert.verify(certStoreX509.getPublicKey());
							certOk = true;
						} catch (Exception e) {
							continue;
						}
						// Signed by a trusted certificate: stop searching the keystore
						break;

					} catch (Exception ex) {
					}
				}

			} catch (Exception ex) {
			}
			if (certOk)
				break;

			// Look for the issuer of the current certificate in the chain
			X509Certificate issuer = null;
			// Example: with pkc = [leaf, leaf, inter], depth 0 finds no anchor for leaf. The
			// search skips both leaf copies and picks inter, and depth 1 then checks inter against
			// the keystore.
			for (int j = 0; j < certs.length; ++j) {
				X509Certificate candidate = (X509Certificate) certs[j];
				if (candidate.equals(cert))
					continue;
				// getBasicConstraints returns -1 for non-CA certificates, so only CA certificates
				// can be issuers.
				if (candidate.getBasicConstraints() < 0)
					continue;
				try {
					cert.verify(candidate.getPublicKey());
					issuer = candidate;
					break;
				} catch (Exception e) {
				}
			}
			// When no issuer signed cert, the walk stops and the chain counts as untrusted.
			if (issuer == null)
				break;
			cert = issuer;
		}

		if (certOk)
			return null;
		else
			return new Object[] { "",
					"La chaine ne contient aucun certificat de confiance !" };

	}

	/**
	 * Accepts the CRL if a chain certificate whose subject matches the CRL issuer verifies it.
	 * Failing that, it accepts any keystore entry's public key that verifies it, and otherwise
	 * returns false.
	 */
	private boolean crlSignatureOk(X509CRL crl, Certificate[] chain, KeyStore ks) {
		for (int i = 0; i < chain.length; i++) {
			X509Certificate c = (X509Certificate) chain[i];
			if (c.getSubjectX500Principal().equals(crl.getIssuerX500Principal())) {
				try {
					crl.verify(c.getPublicKey());
					return true;
				} catch (Exception e) {
				}
			}
		}
		try {
			for (Enumeration<String> a = ks.aliases(); a.hasMoreElements();) {
				// getCertificate also returns the certificate of key entries, so key entries are
				// tried as well as trusted entries.
				Certificate c = ks.getCertificate(a.nextElement());
				if (c == null)
					continue;
				try {
					crl.verify(c.getPublicKey());
					return true;
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static void main(String[] args) {

		TBSSignaturePDFVerify tbs = new TBSSignaturePDFVerify();
		String original_pdf="";
		// Default name of the downloaded CRL file, which is saved in the revision directory; -crl
		// only changes this name.
		String crl="TBSX509CApersona.crl";
		Properties prop = System.getProperties();
		String keystore_cacerts=null;
		Object[] fails=null;
		// Default password, used both for a -ks keystore when -pwd is absent and for the bundled
		// cacerts.
		String pwd="changeit";
		String revision_file="";
		String revision_file_path=".";
		String proxy = "";
		String port = "";
		String auth = null;
		String proxyLogin=null;
		String proxyPasswd=null;
		
		boolean arg_original_pdf=false;
		boolean arg_keystore_cacerts=false;
		boolean arg_pwd=false;
		boolean arg_crl=false;
		boolean arg_revision_file=false;
		boolean arg_revision_file_path=false;
		boolean arg_proxy=false;
		boolean arg_port=false;
		
		
		if(args.length==0){
			System.out.println("Veuillez fournir un fichier pdf comme argument.");
			tbs.syntaxe();
		}else{
			// Matching ignores case, and each option reads the following argument as its value. An
			// option given as the last argument makes args[i+1] throw outside the try.
			for (int i = 0; i < args.length; i++) {
				if (args[i].equalsIgnoreCase("-in")){
					original_pdf = args[i+1];
					arg_original_pdf=true;
				} else if (args[i].equalsIgnoreCase("-ks")) {
					keystore_cacerts = args[i+1];
					arg_keystore_cacerts=true;
				} else if (args[i].equalsIgnoreCase("-pwd")){
					pwd = args[i+1];
					arg_pwd=true;
				}
				else if (args[i].equalsIgnoreCase("-proxyHost")){
					proxy = args[i+1];
					arg_proxy=true;
				}
				else if (args[i].equalsIgnoreCase("-proxyPort")){
					port = args[i+1];
					arg_port=true;
				}
				else if (args[i].equalsIgnoreCase("-crl")) {
					crl = args[i+1];
					arg_crl=true;
				}
				else if (args[i].equalsIgnoreCase("-outpath")) {
					revision_file_path = args[i+1];
					arg_revision_file_path=true;
				}
				else if (args[i].equalsIgnoreCase("-out")){
					revision_file = args[i+1];
					arg_revision_file=true;
				} else if (args[i].equalsIgnoreCase("-proxyLogin")){
					proxyLogin= args[i+1];
				} else if (args[i].equalsIgnoreCase("-proxyPasswd")){
					proxyPasswd = args[i+1];
				} else if (args[i].equalsIgnoreCase("?") || args[i].equalsIgnoreCase("--help")) {
					tbs.syntaxe();
					// Exit codes used here: 10 for help, 1 for a missing -in, 2 for a missing
					// -pwd, and 7 for CRL problems.
					System.exit(10);
				}
			}
			File pdffile = new File(original_pdf);
			
		
			
			try {
				System.out.println("Bienvenue dans le programme de vérification");
				System.out.println("de signatures de documents PDF\n");
				if (!arg_original_pdf){
					System.out.println("Veuillez saisir un nom de fichier PDF source, avec le mot-clé -in");
					System.exit(1);
				}
				if (!arg_keystore_cacerts){
					System.out.println("- Le Keystore par défaut sera utilisé.");
				}else{
					System.out.println("- Le Keystore "+keystore_cacerts+" sera utilisé.");
					if (!arg_pwd){
						System.out.println("Veuillez saisir un mot de passe pour le Keystore "+keystore_cacerts+", précédé du mot-clé -pwd.");
						System.exit(2);
					}
				}
				// These checks only print messages; a missing proxy port does not stop the run.
				if (!arg_crl){
					System.out.println("- Le fichier CRL va être téléchargé.");
					if (!arg_proxy)
						System.out.println("- Vous vous connectez à internet de manière transparente (Pas de proxy ou proxy-transparent).");
					else{ 
						if (!arg_port)
							System.out.println("Vous n'avez pas saisi le port pour le proxy.");
						}
					}	
	
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			
			if(keystore_cacerts!=null && !keystore_cacerts.isEmpty()){
			FileInputStream ksin = new FileInputStream(keystore_cacerts);
			try {
				keyStore.load(ksin,pwd.toCharArray());
			} finally {
				ksin.close();
			}
			}else{
				// If the resource is absent, getResourceAsStream yields null and load creates an
				// empty keystore, so no chain can be trusted.
				keyStore.load(tbs.getClass().getClassLoader().getResourceAsStream("verification/cacerts"), pwd.toCharArray());}

			PdfReader reader = new PdfReader(original_pdf);
			AcroFields af = reader.getAcroFields();
			ArrayList<String> names = af.getSignatureNames();
			for (int k = 0; k < names.size(); ++k) {
				String name = names.get(k);

				System.out.println();
				System.out.println("-------------------------------------");
				System.out.println("* Nom de la signature : " + name);
				System.out.println("-------------------------------------");
				System.out.println("\tEtape 1 :");
				System.out.println("\t\tLa signature sélectionnée couvre l'ensemble du document ? : "
								+ af.signatureCoversWholeDocument(name));
				System.out.println("\t\tRévision du document : "
								+ af.getRevision(name) + " sur "
								+ af.getTotalRevisions());
				
				

				// Essayer une instance de revision en tant que fichier
				
				if(!arg_revision_file_path){
					// Defaults to the PDF's own directory; a bare file name has no parent, so "."
					// is used instead.
					revision_file_path=pdffile.getParent();
					if(revision_file_path==null)
						revision_file_path=".";}
				
				// Without -out, each signature gets its own revision file. With -out, every
				// signature writes to the same file, and the last one wins.
				if (!arg_revision_file)
					revision_file="revision_" + af.getRevision(name)+".pdf";
				
						
				
				
				FileOutputStream out = new FileOutputStream(revision_file_path+File.separator+revision_file);
				byte bb[] = new byte[8192];

				// extractRevision gives the bytes of the document as it stood when this signature
				// was applied.
				InputStream ip = af.extractRevision(name);
				int n = 0;
				while ((n = ip.read(bb)) > 0) {
					out.write(bb, 0, n);

				}

				out.close();
				ip.close();

				PdfPKCS7 pk = af.verifySignature(name);
				X509Certificate cert1 = pk.getSigningCertificate();
				Calendar cal = pk.getSignDate();
				Certificate[] allCerts = pk.getCertificates();
				// Putting the signer first ensures that certs[0] in verifyCertificates is the
				// signing certificate; the duplicate copy in allCerts is skipped there by the
				// equals check.
				Certificate[] pkc = new Certificate[allCerts.length + 1];
				pkc[0] = cert1;
				System.arraycopy(allCerts, 0, pkc, 1, allCerts.length);

				System.out.println("\t\tSujet: "+ PdfPKCS7.getSubjectFields(cert1));
				System.out.println("\t\tEmetteur: "+ PdfPKCS7.getIssuerFields(cert1));

				// Recherche de toutes les adresse crl
				Collection exten = cert1.getNonCriticalExtensionOIDs();

				String oid_crl = "2.5.29.31";
				String sites = "";

				if (exten != null && exten.contains(oid_crl)) {

					

					// getExtensionValue returns DER bytes, and decoding them with the platform
					// charset mixes binary data with the URL text that crlnet scans.
					byte[] maval = cert1.getExtensionValue(oid_crl);
					
					sites = new String(maval);
					
				}
				System.out.print("\t\tCrl(s) trouvée(s) : ");
				String[] stock = tbs.crlnet(sites);

				if (stock[0] != null || stock[1] != null) {
					for (int i = 0; i < stock.length; i++) {
						System.out.print("\n\t\t\t * "+stock[i]);
					}
				}
				else
					System.out.print("aucune");
				System.out.println();
				System.out.println("\n-------------------------------------");
				System.out.println("\tEtape 2 :");
				// pk.verify() is true when the digest matches, so the value is negated to answer
				// "modified?".
				System.out.println("\t\tLe document a-t'il été modifié ? "+ !pk.verify());
				System.out.println("\n-------------------------------------");
				System.out.println("\tEtape 3 :");

				/** ***************** CRLs & Keystore *********************** **/

				if (stock[0] == null && stock[1] == null) {

					fails = tbs.verifyCertificates(pkc, keyStore, null,cal);

					System.out.println("\t\tAucune vérification de la révocation du certificat dans une CRL !");

					
				} else {

					// Only one CRL is downloaded: the first URL if present, otherwise the second.
					String url = stock[0] != null ? stock[0] : stock[1];
					String fileout = revision_file_path+File.separator+crl;
					

					if (arg_proxy)
						System.out.println("\t\tProxy : "+ proxy);
					
					if (proxyLogin!=null && !proxyLogin.isEmpty())
						auth = new String(
								Base64
										.encodeBytes(new String(
												proxyLogin+":"
														+proxyPasswd)
												.getBytes()));

					tbs.download(url, fileout, proxy, port, prop, auth);
					
					Collection<X509CRL> crllistcol = new ArrayList<X509CRL>();
					

					// A file that exists but is not a CRL makes generateCRL throw; the outer catch
					// then ends the processing of all remaining signatures.
					boolean fileoutok = (new File(fileout)).exists();
					if (fileoutok) {

						InputStream inStream = new FileInputStream(fileout);
						CertificateFactory cf = CertificateFactory
								.getInstance("X.509");
						X509CRL crll = (X509CRL) cf.generateCRL(inStream);
						inStream.close();
						// A CRL whose signature no chain or keystore key verifies ends the program
						// rather than being ignored.
						if (!tbs.crlSignatureOk(crll, pkc, keyStore)) {
							System.out.println("\t\tErreur vérification : signature de la CRL (Certificate Revocation List) invalide.");
							System.exit(7);
						}
						crllistcol.add(crll);
						
					} else {
						System.out.println("\t\tErreur vérification : Fichier CRL (Certificate Revocation List) absent.");
						System.exit(7);
					}

					fails = tbs.verifyCertificates(pkc, keyStore,crllistcol,cal);

					if (fails == null){
						if(crllistcol.size()>0)
							System.out.println("\t\tL'examen de la CRL (Certificate Revocation List) n'a révélé aucun problème.");
						System.out.println("\t\tLe certificat a bien été confronté au KeyStore.");
					}else{
						// On failure, an empty CRL file is scheduled for deletion when the JVM
						// exits.
						long fileout_length = new File(fileout).length();

						if (fileout_length == 0)
							new File(fileout).deleteOnExit();
					}
				}

				/** ***************** Horodatage ******************************* **/
				System.out.println("\n-------------------------------------");
				System.out.println("\tEtape 4 :");
				System.out.print("\t\tLe fichier contient il un jeton d'horodatage ? ");

				if (pk.getTimeStampDate() != null) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"dd MMMM yyyy à H:m:s ");
					System.out.println("oui");
					System.out.println("\t\tFichier horodaté le "+ sdf.format(pk.getTimeStampDate().getTime()));
					System.out.print("\t\tEst ce que le jeton d'horodatage correspond bien au fichier ? ");
					// Checks that the imprint in the timestamp token matches this signature.
					if (pk.verifyTimestampImprint()) {
						System.out.println("oui");
					} else {
						System.out.println("non");
					}

				} else {
					System.out.println("non");
				}

				/** *************CONCLUSION DE LA VERIFICATION *********************** **/
				System.out.println("\n-------------------------------------");
				// fails is reassigned in both Etape 3 branches, so it reflects only the current
				// signature.
				if (fails == null)
					System.out.println("\tLa vérification s'est déroulée avec succés !");
				else
					System.out.println("\tErreur certificat: "+ fails[1]);
				
				
			}

			} catch (Exception e) {
				// Any exception, including a missing PDF or a bad keystore password, prints the
				// stack trace and skips all remaining signatures.
				e.printStackTrace();
			}
		}
	}
}
