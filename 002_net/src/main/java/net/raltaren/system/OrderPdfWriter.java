/*
 * Renders an order as an encrypted A4 PDF with iText, and also acts as the document's page event
 * handler, so one instance holds both the content and the per-page decoration. writeOrderPdf first
 * sets the shared state: the order, the language bundle, the locale, the header date and the
 * static font set. It then opens the document, which makes onOpenDocument create the direct
 * content and a full-page template. The letterhead, the footer texts and the billing block are
 * drawn into that template, and onEndPage stamps it onto every page together with a page label.
 * Order flags decide whether addViews, addItemList and addOverview append pages after the first.
 * Closing the document in the finally block ends the last page and runs onCloseDocument, which
 * writes the date, the order name and the page total into the template; writeOrderPdf returns the
 * file path, or null after a caught error.
 */
package net.raltaren.system;

import com.lowagie.text.BadElementException;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Implements PdfPageEvent so that the same object that writes the content can add the template and
 * page label at each page end and the header at close. The fields below carry state from
 * writeOrderPdf into those callbacks.
 */
public class OrderPdfWriter implements com.lowagie.text.pdf.PdfPageEvent {
	/**
	 * Filled in onOpenDocument with Helvetica in the Cp1252 encoding.
	 */
	com.lowagie.text.pdf.BaseFont        baseFont       = null;
	/**
	 * The fonts are static, so every instance shares one set. writeOrderPdf replaces the whole set
	 * on each call according to the language, and every other method reads whichever set was
	 * assigned last. In getFont, style 1 is bold.
	 */
	static com.lowagie.text.Font        fontTiny       = com.lowagie.text.FontFactory.getFont( "Helvetica", 7f );
	static com.lowagie.text.Font        fontSmall      = com.lowagie.text.FontFactory.getFont( "Helvetica", 8f );
	static com.lowagie.text.Font        fontNormal     = com.lowagie.text.FontFactory.getFont( "Helvetica", 9f );
	static com.lowagie.text.Font        fontMedium     = com.lowagie.text.FontFactory.getFont( "Helvetica", 10f );
	static com.lowagie.text.Font        fontSmallBold  = com.lowagie.text.FontFactory.getFont( "Helvetica", 9f, 1 );
	static com.lowagie.text.Font        fontMediumBold = com.lowagie.text.FontFactory.getFont( "Helvetica", 10f, 1 );
	static com.lowagie.text.Font        fontTitle      = com.lowagie.text.FontFactory.getFont( "Helvetica", 15f, 1 );
	
	/**
	 * Supplies the primary sheet (price rate and its own address), the entries painted in the
	 * views, the item store for the list, the version text and the decimal format for weights.
	 */
	System180 system;
	/**
	 * The writer's direct content, taken in onOpenDocument. Anything drawn here appears only on
	 * the page that is current at that moment, for example the delivery address, the tag line, the
	 * views and the footer label.
	 */
	private com.lowagie.text.pdf.PdfContentByte directContent;
	/**
	 * A 595 x 842 point template, the full A4 page. onEndPage adds it at the origin of every page.
	 * Because iText writes the template's content only when the document is closed, text added to
	 * it in onCloseDocument still shows on pages that ended earlier.
	 */
	private PdfTemplate pageTemplate;
	/**
	 * Column on the direct content, reused by onEndPage to print the page label on each page.
	 */
	private com.lowagie.text.pdf.ColumnText footerColumn;
	/**
	 * Column on the shared template, filled once in onCloseDocument with the date, the order name
	 * and the page count.
	 */
	private com.lowagie.text.pdf.ColumnText headerColumn;
	/**
	 * Combines the requested language with the country taken from the sender's city field. It only
	 * sets the language of the display country names in the address blocks.
	 */
	Locale locale = Locale.GERMANY;
	/**
	 * The "UI" bundle for the requested language. onEndPage also reads it for the page label, so
	 * it must be set before the first page ends.
	 */
	ResourceBundle bundle;
	/**
	 * The order date in long form, computed in writeOrderPdf and printed at close.
	 */
	String headerText = "";
	/**
	 * Kept so that onCloseDocument can print the order name after writeOrderPdf has moved on.
	 */
	Order order;
	
	/**
	 * Loaded by each constructor call and shared by all instances. It stays null if the resource
	 * is not found, and it fills the checkbox cells of the item list.
	 */
	static com.lowagie.text.Image checkboxImage;
	
	/**
	 * Only stores the system and loads the checkbox image. A failure to read the image is printed
	 * to stderr and does not stop construction.
	 */
	public OrderPdfWriter( System180 system ) {
		this.system = system;
		try {
			// The leading slash resolves the path from the classpath root, not from this class's
			// package.
			java.net.URL img = getClass().getResource( "/images/checkbox.gif" );
			if( img != null )
				checkboxImage = com.lowagie.text.Image.getInstance( img );
		} catch( java.io.IOException ix ) { System.err.println( ix.getMessage() ); }
		catch( BadElementException t ) { System.err.println( t.getMessage() ); }
	}
	
	/**
	 * Writes the whole PDF for one order and returns its absolute path. ol supplies the sender
	 * address, the footer options 0 to 9 and the pricing inputs. orderData supplies the billing
	 * address (left) and, unless flag 0x1000 is set, the delivery address (right). lang chooses
	 * the bundles, the date format and the fonts. Document, IO and missing-resource errors inside
	 * the try yield null. The bundle lookup just below runs before that try, so a missing "UI"
	 * bundle propagates to the caller.
	 */
	public String writeOrderPdf( Order order,
		OrderLine ol,
		String lang,
		OrderData orderData ) {
		// Stored before the document is opened, because onCloseDocument reads order.getName()
		// during document.close().
		this.order = order;
		int flags = order.getFlags();
		// Language only, without a country. It is used for bundles, dates and the item list, and a
		// lang of "de" equals Locale.GERMAN, which matters for the German item list copy further
		// down.
		Locale langLocale = new Locale( lang );
		bundle = ResourceBundle.getBundle( "UI", langLocale );
		// The city field of the order line's address is expected as "de-xx"; characters 3 and 4
		// become the country of the locale. A value shorter than five characters leaves the
		// country of the locale empty.
		String city = ol.getLeft().getCity();
		String countryCode = ( city.length() >= 5 ) ? city.substring( 3, 5 ) : "";
		// For example, lang "en" and city "de-at" give en_AT. Only getDisplayCountry uses this
		// locale.
		locale = new Locale( lang, countryCode );
		String filename = null;
		int orderType = order.getType();
		// Divisor of the unit price: price_one = scale / rate * price.
		float rate = system.primarySheet.getFactor();
		// Always formats in the German locale's currency. It only prints the equivalent amount on
		// market orders when the application currency differs.
		java.text.NumberFormat currencyFormat =
			java.text.NumberFormat.getCurrencyInstance( Locale.GERMANY );
		
		// The fonts are static and shared by every instance; any language other than Japanese
		// sets Helvetica back. On a loading error the previous fonts stay and the error is only
		// printed.
		if( lang.equals( "ja" )) {
			// A CJK font given by name and CMap, created with embedding off. If creation fails,
			// the exception is printed and the fonts from the previous call stay in place.
			try {
				com.lowagie.text.pdf.BaseFont hg = 
					com.lowagie.text.pdf.BaseFont.createFont( "HeiseiKakuGo-W5", "UniJIS-UCS2-H", false );
				fontTiny       = new com.lowagie.text.Font( hg, 7 );
				fontSmall      = new com.lowagie.text.Font( hg, 8 );
				fontNormal     = new com.lowagie.text.Font( hg, 9 );
				fontMedium     = new com.lowagie.text.Font( hg, 10 );
				fontSmallBold  = new com.lowagie.text.Font( hg, 9,  1 );
				fontMediumBold = new com.lowagie.text.Font( hg, 10, 1 );
				fontTitle      = new com.lowagie.text.Font( hg, 15, 1 );
			} catch( com.lowagie.text.DocumentException de ) {
				System.out.println( de );
			} catch( java.io.IOException ioe ) {
				System.out.println( ioe );
			}
		} else {
			// Restores Helvetica, so a Japanese run does not leak its fonts into later documents
			// in other languages.
			fontTiny       = com.lowagie.text.FontFactory.getFont( "Helvetica", 7f );
			fontSmall      = com.lowagie.text.FontFactory.getFont( "Helvetica", 8f );
			fontNormal     = com.lowagie.text.FontFactory.getFont( "Helvetica", 9f );
			fontMedium     = com.lowagie.text.FontFactory.getFont( "Helvetica", 10f );
			fontSmallBold  = com.lowagie.text.FontFactory.getFont( "Helvetica", 9f, 1 );
			fontMediumBold = com.lowagie.text.FontFactory.getFont( "Helvetica", 10f, 1 );
			fontTitle      = com.lowagie.text.FontFactory.getFont( "Helvetica", 15f, 1 );
		}
		
		// The three dimensions of the order line serve as pricing inputs. factor is the VAT
		// multiplier, price the base amount and basket a further multiplier on the unit price,
		// which is also the divisor for the euro equivalent.
		float factor = ol.getWeight();
		float price  = ol.getWidth();
		float basket = ol.getHeight();
		
		java.text.DecimalFormat tf = new java.text.DecimalFormat();
		// The % suffix makes DecimalFormat multiply by 100, so a factor of 1.19 gives 0.19 and is
		// printed as "19%". Up to two decimals are kept, so 1.075 gives "7.5%".
		tf.applyPattern( "###.##%" );
		String tax = tf.format( ( factor ) - 1.0 );
		
		// Application currency format, used for every amount in the price table except the euro
		// equivalent.
		java.text.NumberFormat nf = System180.getCurrencyFormat();
		boolean sameSymbol = false;
		// True when the application currency has the same English symbol as the German locale's
		// currency. When it is false, market orders get an extra line with the amount in that
		// currency. If the lookup throws IllegalArgumentException, the stack trace is printed and
		// the value stays false.
		try {
			sameSymbol = (
				nf.getCurrency().getSymbol( Locale.ENGLISH ).equals(
				java.util.Currency.getInstance( Locale.GERMANY ).getSymbol( Locale.ENGLISH ) ));
		} catch( java.lang.IllegalArgumentException iae ) { 
			iae.printStackTrace();
		}
		
		// Long date in the requested language. It is printed in the header only at close, through
		// onCloseDocument.
		headerText = DateFormat.getDateInstance( DateFormat.LONG, langLocale ).format( order.getDate() );
		
		// The margins are left 14, right 0, top 240 and bottom 116 points. Flowing content
		// therefore runs between y 116 and y 602 and stays clear of the fixed letterhead, the logo
		// at y 726 and the footer blocks between y 30 and 106.
		com.lowagie.text.Document document = new com.lowagie.text.Document( com.lowagie.text.PageSize.A4,
			14f, 0f, 240f, 116f );
		try {
			// Set first inside the try, so a failed write can reset it to null. A missing PDF
			// directory makes FileOutputStream throw, which the IOException handler turns into a
			// null return.
			filename = System180.dataDirectory.getAbsolutePath() + File.separator + "PDF" + File.separator +
				order.getName() + ".pdf";
			PdfWriter wr = PdfWriter.getInstance( document, new FileOutputStream( filename ));
			// Encryption has to be set before document.open(), since iText rejects encryption
			// settings on an open document. Both passwords are null and the permission value is
			// passed as it stands.
			wr.setEncryption( null, null, 2564, 1 );
			// Registered before open, so that opening the document already calls onOpenDocument
			// and creates pageTemplate, which the next lines draw into.
			wr.setPageEvent( this );
			document.open();
			ContactRecord src = ol.getLeft();
			// Draws a 0.5 point rule from x 70 to 539 at y 99.75 into the template, so it repeats
			// on every page above the footer columns.
			pageTemplate.setLineWidth(0.5f);
			pageTemplate.moveTo(70,99.75f);
			pageTemplate.lineTo(539,99.75f);
			pageTemplate.stroke();
			// Logo at 30 percent scale, with its lower left corner at (200, 726), also placed in
			// the template.
			com.lowagie.text.Image bg =
				com.lowagie.text.Image.getInstance( getClass().getResource( "/images/s180_big.png" ));
			bg.setAbsolutePosition( 200f, 726f );
			bg.scalePercent( 30f );
			pageTemplate.addImage( bg );
			
			com.lowagie.text.pdf.ColumnText column = new com.lowagie.text.pdf.ColumnText( pageTemplate );
			// Sender line in the tiny font, with the parts joined by middle dots, placed just
			// above the billing address block between y 695 and 704.
			column.setSimpleColumn( new com.lowagie.text.Phrase( src.getTitle() + " \u00B7 " + src.getCompany() +
				" \u00B7 " + src.getStreet() + " " + src.getZipCode() + " " + src.getCountry(), fontTiny ), 70f, 695f, 539f, 704f, 0, 0 );
			column.go();
			
			column = new com.lowagie.text.pdf.ColumnText( pageTemplate );
			// Footer options 0 to 4, one per line with a leading of 9. In setSimpleColumn the last
			// argument is the alignment: 0 left, 1 center, 2 right. This block sits at x 70 to 290
			// and is right aligned.
			com.lowagie.text.Phrase al = new com.lowagie.text.Phrase( ol.getOption( 0 ) + "\n", fontTiny );
			al.add( ol.getOption( 1 ) + "\n" );
			al.add( ol.getOption( 2 ) + "\n" );
			al.add( ol.getOption( 3 ) + "\n" );
			al.add( ol.getOption( 4 ));
			column.setSimpleColumn( al, 70f, 30f, 290f, 96f, 9f, 2 );
			column.go();	
			
			column = new com.lowagie.text.pdf.ColumnText( pageTemplate );
			al = new com.lowagie.text.Phrase( ol.getOption( 5 ) + "\n", fontTiny );
			al.add( ol.getOption( 6 ) + "\n" );
			al.add( ol.getOption( 7 ) + "\n" );
			al.add( ol.getOption( 8 ) + "\n" );
			al.add( ol.getOption( 9 ));
			
			// Options 5 to 9 form the second footer block, at x 306 to 539 and left aligned.
			column.setSimpleColumn( al, 306f, 30f, 539f, 96f, 9f, 0 );
			column.go();
			
			// The billing block is drawn into the template, not the direct content, so it repeats
			// on every page. The delivery address further down appears on the first page only.
			column = new com.lowagie.text.pdf.ColumnText( pageTemplate );
			al = new com.lowagie.text.Phrase( "", fontMedium );
			
			// The order type decides where the billing address comes from. Type 4 uses the sender
			// (ol.getLeft) without a name line, types 1 and 2 use orderData.getLeft with
			// salutation and name, and type 0 uses the primary sheet's address. Any other type
			// leaves the block empty.
			if( orderType == 4 ) {
				String country = src.getCity();
				// For example, the city "de-ch" becomes the display name of Switzerland in the
				// language of locale. Shorter values are printed as they stand.
				if( country.length() >= 5 ) {//format: de-xx
					country = new java.util.Locale( country.substring( 0, 2 ),
						country.substring( 3, 5 )).getDisplayCountry( locale );
				}
				// An empty title adds no line, so the company moves up. The company, street and
				// country lines are always added, even when they are empty.
				if( !src.getTitle().equals( "" ))
					al.add( src.getTitle() + "\n" );
				al.add( src.getCompany() + "\n" );
				al.add( src.getStreet() + " " + src.getZipCode() + " " + src.getCountry() + "\n" );
				al.add( country + "\n" );
			} else if( orderType == 1 ||
				orderType == 2 ) {
				ContactRecord billing = orderData.getLeft();
				
				String country = billing.getCity();
				if( country.length() >= 5 ) {//format: de-xx
					country = new java.util.Locale( country.substring( 0, 2 ),
						country.substring( 3, 5 )).getDisplayCountry( locale );
				}
				if( !billing.getTitle().equals( "" ))
					al.add( billing.getTitle() + "\n" );
				
				String sal = "";
				// A non-empty salutation is looked up as "AddressPanel." plus its value in a
				// second bundle. A missing key throws MissingResourceException, which ends the
				// write with a null return.
				String salutation = billing.getNormalizedSalutation();
				if( !( salutation.equals( "" ))) {
					ResourceBundle countryBundle =
						ResourceBundle.getBundle( "com/qubelab/gui/Bundle", langLocale );
					sal = countryBundle.getString( "AddressPanel." + salutation ) + " ";
				}
				// The name line is built from the translated salutation, the first name and the
				// last name, each skipped when empty. The line is left out only when all three are
				// empty.
				String name = sal;
				name += billing.getFirstName().equals( "" ) ? "" : billing.getFirstName() + " ";
				name += ( billing.getLastName().equals( "" ) ? "" : billing.getLastName() );
				if( !name.equals( "" ))
					al.add( name + "\n" );
				
				al.add( billing.getCompany() + "\n" );
				al.add( billing.getStreet() + " " + billing.getZipCode() + " " + billing.getCountry() + "\n" );
				al.add( country + "\n" );
			} else if( orderType == 0 ) {
				// Type 0 bills to the primary sheet's own address instead of the order data.
				ContactRecord billing = system.primarySheet.getLeft();
				
				String country = billing.getCity();
				if( country.length() >= 5 ) {//format: de-xx
					country = new java.util.Locale( country.substring( 0, 2 ),
						country.substring( 3, 5 )).getDisplayCountry( locale );
				}
				if( !billing.getTitle().equals( "" ))
					al.add( billing.getTitle() + "\n" );
				
				al.add( billing.getCompany() + "\n" );
				al.add( billing.getStreet() + " " + billing.getZipCode() + " " + billing.getCountry() + "\n" );
				al.add( country + "\n" );
			}
			
			// The billing block occupies x 70 to 290 and y 590 to 682, with a 12 point leading and
			// left alignment.
			column.setSimpleColumn( al, 70f, 590f, 290f, 682f, 12f, 
				0 );
			column.go();
			// Created before any table is added, because onEndPage uses footerColumn as soon as
			// the first page ends.
			footerColumn = new com.lowagie.text.pdf.ColumnText( directContent );
			// Bound to the template, so the header text written at close shows on every page.
			headerColumn = new com.lowagie.text.pdf.ColumnText( pageTemplate );
			
			// The tag line sits between y 97 and 106, just above the footer rule. It is drawn on
			// the direct content, so only the first page shows it.
			if( order.getTag() != null ) {
				com.lowagie.text.pdf.ColumnText subColumn = new com.lowagie.text.pdf.ColumnText( directContent );
				subColumn.setSimpleColumn( new com.lowagie.text.Phrase( order.getTag(),
					fontSmall ), 70f, 97f, 539f, 106f, 0, 
					0 );
				subColumn.go();
			}
			
			// The label of the delivery address, placed right above the block that follows, in the
			// right half of the page.
			column = new com.lowagie.text.pdf.ColumnText( directContent );
			al = new com.lowagie.text.Phrase( bundle.getString( "order.deliveryaddress.label" ) + ":", fontMediumBold );
			column.setSimpleColumn( al, 318f, 670f, 539f, 684f, 0, 0 );
			column.go();
			
			column = new com.lowagie.text.pdf.ColumnText( directContent );
			al = new com.lowagie.text.Phrase( "", fontMedium );
			
			ContactRecord dst = null;
			// Flag 0x1000 takes the delivery address from the order line instead of the order
			// data.
			if(( flags & 0x1000 ) != 0 ) {
				dst = ol.getRight();
			} else {
				dst = orderData.getRight();
			}
			
			// Same "de-xx" conversion as in the billing block, using the country of the delivery
			// address.
			String country = dst.getCity();
			if( country.length() >= 5 ) {//format: de-xx
				country = new java.util.Locale( country.substring( 0, 2 ),
					country.substring( 3, 5 )).getDisplayCountry( locale );
			}
			if( !dst.getTitle().equals( "" ))
				al.add( dst.getTitle() + "\n" );
			
			String sal = "";
			String salutation = dst.getNormalizedSalutation();
			if( !( salutation.equals( "" ))) {
				ResourceBundle countryBundle =
					ResourceBundle.getBundle( "com/qubelab/gui/Bundle", langLocale );
				sal = countryBundle.getString( "AddressPanel." + salutation ) + " ";
			}
			// The contact line follows the same rule as the billing name: salutation, first name
			// and last name, each only when non-empty.
			String contact = sal;
			if( !dst.getFirstName().equals( "" ))
				contact += dst.getFirstName() + " ";
			if( !dst.getLastName().equals( "" ))
				contact += dst.getLastName();
			
			if( !contact.equals( "" ))
				al.add( contact + "\n" );
			
			al.add( dst.getCompany() + "\n" );
			al.add( dst.getStreet() + " " + dst.getZipCode() + " " + dst.getCountry() + "\n" );
			al.add( country + "\n" );
			// Three labeled lines follow, for phone, mobile and email. The mobile label is paired
			// with getNote(), and each line fetches the bundle again from the requested language.
			al.add( ResourceBundle.getBundle( "com/qubelab/gui/Bundle",
				langLocale ).getString( "AddressPanel.Phone" ) + ": " + dst.getPhone() + "\n" );
			al.add( ResourceBundle.getBundle( "com/qubelab/gui/Bundle",
				langLocale ).getString( "AddressPanel.Mobile" ) + ": " + dst.getNote() + "\n" );
			al.add( ResourceBundle.getBundle( "com/qubelab/gui/Bundle",
				langLocale ).getString( "AddressPanel.Email" ) + ": " + dst.getEmail());
			column.setSimpleColumn( al, 318f, 578f, 539f, 682f, 12f, 0 );
			column.go();
			// The first flowing table has three columns weighted 220, 14 and 220. It holds the
			// title across all columns, then the material on the left, an empty spacer and the
			// price version on the right.
			com.lowagie.text.Table table = 
				new com.lowagie.text.Table( 3 );
			table.setAutoFillEmptyCells( true );
			table.setBorder( 0 );//sides hidden
			table.setPadding( 3f );		
			table.setSpacing( 0f );
			
			table.setWidths( new int[]{ 220, 14, 220 } );
			
			// The title key depends on the order type. Types 0 and 4 use "order.type4.label", type
			// 1 uses "order.type1.label" and every other type uses "order.type2.label". The single
			// | is a non-short-circuit or and gives the same result here.
			com.lowagie.text.Cell cellULeft = 
				new com.lowagie.text.Cell( new com.lowagie.text.Phrase( 
					bundle.getString(
					"order." + (( orderType == 0 | 
						orderType == 4 ) 
							? "type4" : ( orderType == 1 ) 
								? "type1" : "type2" ) + ".label" ),
				fontTitle ));
			cellULeft.setHorizontalAlignment( 0 );
			cellULeft.setColspan( 3 );
			// Border 2 is the bottom edge, so the title is underlined across all three columns.
			cellULeft.setBorder( 2 );
			table.addCell( cellULeft );
			
			com.lowagie.text.Cell cellTopLRight = 
				new com.lowagie.text.Cell( new com.lowagie.text.Phrase( bundle.getString( "order.material.label" ) + ": ",
				fontSmallBold ));
			cellTopLRight.add( new com.lowagie.text.Phrase( 
				bundle.getString( "barMaterial_" + System180.codeOf( bi.getMetalType() )),
				fontNormal ));
			cellTopLRight.setHorizontalAlignment( 0 );
			cellTopLRight.setBorder( 0 );
			table.addCell( cellTopLRight );
			
			com.lowagie.text.Cell cellTopRight = 
				new com.lowagie.text.Cell( new com.lowagie.text.Phrase( "", fontNormal ));
			cellTopRight.setBorder( 0 );
			table.addCell( cellTopRight );
			
			com.lowagie.text.Cell cellTopRRight = 
				new com.lowagie.text.Cell( new com.lowagie.text.Phrase( bundle.getString( "order.price_de.label" )
					+ ": " 
					+ system.getDisplayVersion(),
				fontNormal ));
			cellTopRRight.setHorizontalAlignment( 2 );
			cellTopRRight.setBorder( 0 );
			table.addCell( cellTopRRight );
			
			// Removes the space that iText adds above a table by default, so the table starts
			// right at the top margin.
			table.setOffset( 0f );
			
			document.add( table );
			
			// The second table has the same layout: reseller and client on the left, reseller
			// number, salesman and size on the right, both with a bottom rule.
			table = 
				new com.lowagie.text.Table( 3 );
			table.setAutoFillEmptyCells( true );
			table.setBorder( 0 );
			table.setPadding( 3f );		
			table.setSpacing( 0f );
			
			table.setWidths( new int[]{ 220, 14, 220 } );
			
			com.lowagie.text.Cell cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase(
				bundle.getString( "order.resellerName.label" ) + ": ",
				fontSmallBold ));
			// The reseller name is the sender's title field.
			cell.add( new com.lowagie.text.Phrase( ol.getLeft().getTitle() + "\n",
				fontNormal ));
			cell.add( new com.lowagie.text.Phrase( bundle.getString( "order.client.label" ) + ": ",
				fontSmallBold ));
			// Null prints an empty line, which keeps the left and right cells the same height.
			Object cl = order.getComment();
			cell.add( new com.lowagie.text.Phrase( ( cl != null ) ? cl.toString() + "\n" : "\n",
				fontNormal ));
			cell.setHorizontalAlignment( 0 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( "" ));
			cell.setBorder( 2 );
			table.addCell( cell );
			
			Object sm = order.getSubject();
			
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase( 
				bundle.getString( "order.resellerNumber.label" ) + ": ",
				fontSmallBold ));
			cell.add( new com.lowagie.text.Phrase( ol.getDescription() + "\n",
				fontNormal ));
			
			cell.add( new com.lowagie.text.Phrase( bundle.getString( "order.salesman.label" ) + ": ",
				fontSmallBold ));
			cell.add( new com.lowagie.text.Phrase( ( sm != null ) ? sm.toString() + "\n" : "\n",
				fontNormal ));
			cell.add( new com.lowagie.text.Phrase(
				bundle.getString( "order.objSize.label" ) + ": ",
				fontSmallBold ));
			cell.add( new com.lowagie.text.Phrase( order.getDimensions(), fontSmall ));
			cell.setHorizontalAlignment( 0 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			document.add( table );
			
			// The price table has four columns: count, name, unit price and total. Each following
			// block of cells has to add up to four columns per row.
			table = 
				new com.lowagie.text.Table( 4 );
			table.setAutoFillEmptyCells( true );
			table.setBorder( 0 );
			table.setPadding( 3f );		
			table.setSpacing( 0f );
			
			table.setWidths( new int[]{ 80, 140, 140, 80 } );
			
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase(
				bundle.getString( "order.objCount.label" ) + "\n",
				fontSmallBold ));
			cell.setHorizontalAlignment( 0 );
			cell.setBorder( 0 );
			table.addCell( cell );
			
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase(
				bundle.getString( "order.objName.label" ) + "\n",
				fontSmallBold ));
			cell.setHorizontalAlignment( 0 );
			cell.setBorder( 0 );
			table.addCell( cell );
			
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase(
				bundle.getString( "order.price_single.label" ) + "\n",
				fontSmallBold ));
			cell.setHorizontalAlignment( 2 );
			cell.setBorder( 0 );
			table.addCell( cell );
			
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase(
				bundle.getString( "order.price_total.label" ) + "\n",
				fontSmallBold ));
			cell.setHorizontalAlignment( 2 );
			cell.setBorder( 0 );
			table.addCell( cell );
			
			// Assembly (montage) is only charged on non-zero order types, and only when
			// isEmailed() is true.
			boolean montage = ( orderType == 0 ) ? false
				: order.isEmailed();

			// The unit price is scale / rate * price, then multiplied by basket and, on non-zero
			// types, by ol.getFactor(). The total is recomputed from that result. For example,
			// scale 2, rate 1, price 50, basket 1.5 and factor 0.9 give a unit price of 135, and 3
			// pieces give a total of 405.
			double price_one = order.getScale() / rate
			* price;
			double price_all = price_one * order.getNumber();
			
			price_one = price_one * basket;
			if( orderType != 0 )
				price_one = price_one * ol.getFactor();
			price_all = price_one * order.getNumber();
			
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase(
				order.getNumber() + "\n",
				fontNormal ));
			cell.setHorizontalAlignment( 0 );
			cell.setBorder( 2 );
			table.addCell( cell );
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase(
				order.getReference() + "\n",
				fontNormal ));
			cell.setHorizontalAlignment( 0 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			// The unit and total cells show gross values, times the VAT factor. With factor 1.19,
			// 135 is printed as 160.65 and 405 as 481.95. The sums below start from the net
			// price_all.
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase( nf.format( price_one * factor ) + "\n",
				fontNormal ));
			cell.setHorizontalAlignment( 2 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase( nf.format( price_all * factor ) + "\n",
				fontNormal ));
			cell.setHorizontalAlignment( 2 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
//rebate/subtotal
			double rebateFactor = order.getMargin();
			// A margin of 1.0 means no rebate, and the row is skipped. With a margin of 0.9 the
			// label reads "-10%", the rebate is shown as -48.20 on a gross of 481.95 and the
			// subtotal as 433.76.
			if( rebateFactor != 1.0 ) {
				cell = new com.lowagie.text.Cell();
				// An empty cell spanning two columns keeps the rebate label and amounts in columns
				// three and four.
				cell.setColspan( 2 );
				cell.setBorder( 2 );
				table.addCell( cell );
				
				String percentage = tf.format( rebateFactor - 1.0 );
				cell = new com.lowagie.text.Cell(
					new com.lowagie.text.Phrase( 
					bundle.getString( "order.rebate.label" ) + " " + percentage + "\n",
					fontNormal ));
				cell.add( new com.lowagie.text.Phrase( 
					bundle.getString( "order.subtotal.label" ) + "\n",
					fontNormal ));
				cell.setHorizontalAlignment( 2 );
				cell.setBorder( 2 );
				table.addCell( cell );
				
				cell = new com.lowagie.text.Cell( new 
					com.lowagie.text.Phrase( "-" + nf.format( java.lang.Math.abs(
					price_all * factor - price_all * factor * rebateFactor )) + "\n",
					fontNormal ));
				cell.add( new com.lowagie.text.Phrase( nf.format( price_all * factor * rebateFactor ) + "\n",
					fontNormal ));
				cell.setHorizontalAlignment( 2 );
				cell.setBorder( 2 );
				table.addCell( cell );
				// From here on price_all is the net amount after the rebate, 364.50 in the example
				// above, and the sums and the market order block both build on it.
				price_all = price_all * rebateFactor;
			}
			
			
//total
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase(
				bundle.getString( "order.comment.label" ) + ":\n",
				fontSmallBold ));
			// The remark cell spans the first two columns of the sum row.
			cell.add( new com.lowagie.text.Phrase(
				order.getRemark(),
				fontSmall ));
			cell.setHorizontalAlignment( 0 );
			cell.setColspan( 2 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase(
				bundle.getString( "order.sum_netto.label" ) + "\n",
				fontNormal ));
			// The labels are stacked in one cell: net sum, optional assembly, VAT with its rate,
			// and gross sum. The amounts cell after it must add lines in the same order and under
			// the same condition to stay aligned.
			if( montage )
				cell.add( new com.lowagie.text.Phrase(
					bundle.getString( "order.montage.label" ) + "\n",
					fontNormal ));
			cell.add( new com.lowagie.text.Phrase(
				bundle.getString( "order.vat.label" ) + " " + tax + "\n",
				fontNormal ));
			cell.add( new com.lowagie.text.Phrase(
				bundle.getString( "order.sum_brutto.label" ) + "\n",
				fontSmallBold ));
			cell.setHorizontalAlignment( 2 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			// The assembly price is added to the net amount before VAT is computed.
			float montagePrice = ( montage ) ? order.getPrice() : 0f;
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase(
				nf.format( price_all ) + "\n",
				fontNormal ));
			if( montage )
				cell.add( new com.lowagie.text.Phrase( nf.format( montagePrice ) + "\n",
					fontNormal ));
			// VAT is (net + assembly) * factor minus (net + assembly). With a net of 364.50, no
			// assembly and factor 1.19, that is 69.26, and the gross amount is 433.76.
			cell.add( new com.lowagie.text.Phrase( nf.format( ( price_all + montagePrice ) * factor - ( price_all + montagePrice )) + "\n",
				fontNormal ));
				cell.add( new com.lowagie.text.Phrase( nf.format( ( price_all + montagePrice ) * factor ) + "\n",
					fontSmallBold ));
			cell.setHorizontalAlignment( 2 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			// The remarks cell starts with an empty tiny phrase and spans two columns in the
			// closing row.
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase( "",
				fontTiny ));
			cell.add( new com.lowagie.text.Phrase( 
				bundle.getString( "order.remarks.label" ) + ":\n",
				fontSmallBold ));
			// Flags 1 and 4 each add a remark for every order type.
			if(( flags & 1 ) != 0 ) {
				cell.add( new com.lowagie.text.Phrase(
					bundle.getString( "order.remark0.msg" ) + "\n",
					fontTiny ));
			}
			if(( flags & 4 ) != 0 ) {
				cell.add( new com.lowagie.text.Phrase(
					bundle.getString( "order.remark1.msg" ) + "\n",
					fontTiny ));
			}
			
			// Remarks 2 to 4 appear only on type 0 orders, depending on isEmailed() and on flags
			// 0x10 and 0x20.
			if( order.getType() == 0 ) {
				if( order.isEmailed()) {
					cell.add( new com.lowagie.text.Phrase( 
						bundle.getString( "order.remark2.msg" ) + "\n",
						fontTiny ));
				}
				
				if(( flags & 0x10 ) != 0 ) {
					cell.add( new com.lowagie.text.Phrase(
						bundle.getString( "order.remark3.msg" ) + "\n",
						fontTiny ));
				}
				
				if(( flags & 0x20 ) != 0 ) {
					cell.add( new com.lowagie.text.Phrase(
						bundle.getString( "order.remark4.msg" ) + "\n",
						fontTiny ));
				}
			}
			cell.setHorizontalAlignment( 0 );
			cell.setColspan( 2 );
			cell.setBorder( 0 );
			table.addCell( cell );
				
			// Non-zero types end the row with two empty cells so that it fills all four columns.
			if( orderType != 0 ) {
			
				cell = new com.lowagie.text.Cell();
				cell.setBorder( 0 ); //NO_BORDER
				table.addCell( cell );
				
				cell = new com.lowagie.text.Cell();
				cell.setBorder( 0 ); //NO_BORDER
				table.addCell( cell );
			} else {
				
	//market order	
				cell = new com.lowagie.text.Cell( new 
					com.lowagie.text.Phrase(
					bundle.getString( "order.rebate.label" ) + " " + ol.getPrice() + "%\n",
					fontNormal ));
				// The market order block shows a rebate percentage from ol.getPrice(), the net
				// purchase value, VAT, the gross amount and, when the currency symbols differ, an
				// equivalent line.
				cell.add( new com.lowagie.text.Phrase(
					bundle.getString( "order.totalPurchaseNet.label" ) + "\n",
					fontSmallBold ));
				cell.add( new com.lowagie.text.Phrase(
					bundle.getString( "order.vat.label" ) + " " + tax + "\n",
					fontNormal ));
				cell.add( new com.lowagie.text.Phrase(
					bundle.getString( "order.sum_brutto.label" ) + "\n",
					fontNormal ));
				if( !sameSymbol )
					cell.add( new com.lowagie.text.Phrase( 
						bundle.getString( "order.equalsEuro.label" ) + "\n",
						fontSmallBold ));
				cell.setHorizontalAlignment( 2 );
				cell.setBorder( 0 ); //NO_BORDER
				table.addCell( cell );
				
				// For example, a price_all of 200 and ol.getPrice() of 15 give a rebate of 30 and
				// a value of 170. With factor 1.19, VAT is 32.30 and the gross amount 202.30.
				double rebate = price_all * ol.getPrice() / 100.0;
				double value  = price_all - rebate;
			
				cell = new com.lowagie.text.Cell( new 
					com.lowagie.text.Phrase( 
					nf.format( rebate ) + "\n",
					fontNormal ));
				cell.add( new com.lowagie.text.Phrase( nf.format( value ) + "\n",
					fontSmallBold ));
				cell.add( new com.lowagie.text.Phrase( 
					nf.format( value * factor - value ) + "\n",
					fontNormal ));
				cell.add( new com.lowagie.text.Phrase( nf.format( value * factor ) + "\n",
					fontNormal ));
				// The equivalent is value divided by basket, formatted in the German locale's
				// currency. It is only shown when sameSymbol is false, matching the label added
				// above.
				if( !sameSymbol )
					cell.add( new com.lowagie.text.Phrase( 
						currencyFormat.format( value / basket ) + "\n",
						fontSmallBold ));
				cell.setHorizontalAlignment( 2 );
				cell.setBorder( 0 ); //NO_BORDER
				table.addCell( cell );
			}
			document.add( table );
		
			// The preview may be at most the page height minus 164 points minus the current
			// leading, and at most 440 points wide.
			com.lowagie.text.Rectangle area = document.getPageSize();
			// The leading is taken from the document that the writer's direct content belongs to.
			float descent = wr.getDirectContent().getPdfDocument().getLeading();
			float png = area.getHeight() - 164f - descent;

			// The preview is centered horizontally with its bottom edge on the 116 point bottom
			// margin. A scaled width of 440 on the 595 point page gives x = 77.5.
			if( order.isPreviewEnabled()) {
				com.lowagie.text.Image img =
					com.lowagie.text.Image.getInstance( order.getPreview(), null );

				img.setAlignment(1);
				img.scaleToFit( 440f, png );

				img.setAbsolutePosition(( area.getWidth()) / 2 - img.getScaledWidth() / 2, 116f );
				document.add( img );	
			}
			
			// The views need both flag 4 and flag 2 to be clear. The item list needs only flag 4
			// to be clear.
			if(( flags & 4 ) == 0 &&
				( flags & 2 ) == 0 )
				addViews( document, langLocale, order );
			if(( flags & 4 ) == 0 ) {
				document.newPage();
				addItemList( document, langLocale, order, false ); //ungrouped
				// Type 0 orders in a language other than German get a second copy of the list in
				// German. For example, lang "fr" produces a French list followed by a German one.
				if( orderType == 0 && !langLocale.equals( Locale.GERMAN )) {
					document.newPage();
					addItemList( document, Locale.GERMAN, order, false ); //ungrouped
				}
			}
			// Flag 8 adds an overview page after everything else.
			if(( flags & 8 ) != 0 ) {
				document.newPage();
				addOverview( wr, document, langLocale, order );
			}
		} catch( com.lowagie.text.DocumentException de ) {
			// Every caught error leaves the method returning null. The exception is printed except
			// for a missing resource, which fails silently.
			filename = null;
			System.err.println( de.getMessage());	
		}
		catch( java.io.IOException ioe ) {
			filename = null;
			System.err.println( ioe.getMessage());
		} catch( java.util.MissingResourceException mr ) {
			filename = null;
		} finally {
			// Closing ends the last page, which runs onEndPage, and then runs onCloseDocument to
			// fill the header template. It also runs on the error path.
			document.close();
		}
			
		// filename is set as the first step inside the try. A caught failure returns null
		// instead of the path.
		return filename;
	}
	
	/**
	 * Builds the overview page: a title and material/version header, order number, client and name
	 * on the left, count, weight and size on the right, the remarks across the width, and the
	 * preview image. Its own "UI" bundle is loaded for the given locale. IO and missing-resource
	 * errors stop the page partway without propagating, and only IO errors are printed.
	 */
	private void addOverview( 
		PdfWriter wr,
		com.lowagie.text.Document document,
		Locale oldLocale,
		Order order ) 
		throws com.lowagie.text.DocumentException {
		// Local bundle for the given locale. It shadows the field of the same name, which stays in
		// the language of writeOrderPdf.
		ResourceBundle bundle = 
			ResourceBundle.getBundle( "UI", oldLocale );
		java.text.DateFormat df = 
			java.text.DateFormat.getDateInstance( java.text.DateFormat.LONG, oldLocale );
		try {
			com.lowagie.text.Table table = 
				new com.lowagie.text.Table( 2 );
			table.setAutoFillEmptyCells( true );
			table.setBorder( 0 );//sides hidden
			table.setPadding( 3f );		
			table.setSpacing( 0f );
			
			table.setWidths( new int[]{ 220, 220 } );
			
			// A two-column header: the title on the left and an empty cell on the right, both
			// bottom bordered, so one rule runs under the full width.
			com.lowagie.text.Cell cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase(
				bundle.getString( "order.overview" ),
				fontTitle ));
			cell.setHorizontalAlignment( 0 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase());
			cell.setHorizontalAlignment( 2 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( 
				bundle.getString( "order.material.label" ) + ": ",
				fontSmallBold ));
			cell.add( new com.lowagie.text.Phrase( 
				bundle.getString( "barMaterial_" + System180.codeOf( bi.getMetalType()) ),
				fontNormal ));
			cell.setHorizontalAlignment( 0 );
			cell.setBorder( 0 );
			table.addCell( cell );
			
			cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( bundle.getString( "order.price_de.label" )
				+ ": " 
				+ system.getDisplayVersion(),
				fontNormal ));
			cell.setHorizontalAlignment( 2 );
			cell.setBorder( 0 );
			table.addCell( cell );
			
			table.setOffset( 0f );
			document.add( table );
			
			table = new com.lowagie.text.Table( 3 );
			table.setAutoFillEmptyCells( true );
			table.setBorder( 0 );
			table.setPadding( 3f );		
			table.setSpacing( 0f );
			
			// Weighted 234, 16 and 234, giving slightly wider outer cells than the first page's
			// 220 / 14 / 220.
			table.setWidths( new int[]{ 234, 16, 234 } );
			
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase( bundle.getString( "order.orderNumber.label" ) + ": ",
					fontSmallBold ));
			cell.add( new com.lowagie.text.Phrase( order.getName() + "\n",
				fontNormal ));
			
			cell.add( new com.lowagie.text.Phrase( 
				bundle.getString( "order.client.label" ) + ": ",
				fontSmallBold ));
			
			Object cl = order.getComment();
			cell.add( new com.lowagie.text.Phrase( ( cl != null ) ? cl.toString() + "\n" : "\n",
				fontNormal ));
			
			cell.add( new com.lowagie.text.Phrase( bundle.getString( "order.objName.label" ) + ": ",
					fontSmallBold ));
			cell.add( new com.lowagie.text.Phrase( order.getReference(),
					fontNormal ));	

			cell.setHorizontalAlignment( 0 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( "" ));
			cell.setBorder( 2 );
			table.addCell( cell );
			
			// Unlike the first page, the count itself is printed in bold.
			cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( bundle.getString( "order.objCount.label" ) + ": ",
			fontSmallBold ));
			cell.add( new com.lowagie.text.Phrase( 
				order.getNumber() + "\n", 
				fontSmallBold ));
			cell.add( new com.lowagie.text.Phrase( bundle.getString( "order.objWeight.label" ) + ": ",
					fontSmallBold ));

			// getCopies is divided by 1000 before " kg" is appended, so 2500 is formatted as 2.5;
			// 0 (no weight known) leaves the label alone.
			cell.add( new com.lowagie.text.Phrase( order.getCopies() == 0 ? "\n" :
				system.decimalFormat.format( order.getCopies() / 1000f ) + " kg \n",
				fontNormal ));	

			cell.add( new com.lowagie.text.Phrase(
				bundle.getString( "order.objSize.label" ) + ": ",
				fontSmallBold ));
			cell.add( new com.lowagie.text.Phrase( 
				order.getDimensions(), 
				fontSmall ));
			cell.setHorizontalAlignment( 0 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			// The same remark rules as the first page, in the small font and spanning all three
			// columns.
			int flags = order.getFlags();
			cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( 
				bundle.getString( "order.remarks.label" ) + ":\n",
				fontSmallBold ));
			if(( flags & 1 ) != 0 )
				cell.add( new com.lowagie.text.Phrase( 
					bundle.getString( "order.remark0.msg" ) + "\n",
					fontSmall ));
			if(( flags & 4 ) != 0 )
				cell.add( new com.lowagie.text.Phrase( 
					bundle.getString( "order.remark1.msg" ) + "\n",
					fontSmall ));	
					
			if( order.getType() == 0 ) {
				if( order.isEmailed()) {
					cell.add( new com.lowagie.text.Phrase( 
						bundle.getString( "order.remark2.msg" ) + "\n",
						fontSmall ));
				}
				if(( flags & 0x10 ) != 0 ) {
					cell.add( new com.lowagie.text.Phrase(
						bundle.getString( "order.remark3.msg" ) + "\n",
						fontSmall ));
				}
				
				if(( flags & 0x20 ) != 0 ) {
					cell.add( new com.lowagie.text.Phrase( 
						bundle.getString( "order.remark4.msg" ) + "\n",
						fontSmall ));
				}
			}
			cell.setHorizontalAlignment( 0 );
			cell.setColspan( 3 );
			cell.setBorder( 0 );
			table.addCell( cell );
			
			document.add( table );
			
			// The same size limit as the first page's preview, but here the image bottom sits at y
			// 160.
			float descent = wr.getDirectContent().getPdfDocument().getLeading();
			com.lowagie.text.Rectangle area = document.getPageSize();
			float png = area.getHeight() - 164f - descent;
			
			// Added regardless of isPreviewEnabled(). An IOException from here is printed and ends
			// the page without failing the whole write.
			com.lowagie.text.Image img =
				com.lowagie.text.Image.getInstance( order.getPreview(), null );
				
			img.setAlignment(1);
			img.scaleToFit( 440f, png );
			
			img.setAbsolutePosition(( area.getWidth()) / 2 - img.getScaledWidth() / 2, 160f );
			document.add( img );
		} catch( java.io.IOException ex ) {
			ex.printStackTrace();
		} catch( java.util.MissingResourceException mr ) {}
	}
	
	/**
	 * Adds two pages, a front view and a side view, each started by addHeading and drawn as vector
	 * graphics through a full-page template. A missing heading key ends the method silently,
	 * leaving whatever pages were already started.
	 */
	private void addViews( 
		com.lowagie.text.Document document,
		Locale oldLocale,
		Order order ) 
		throws com.lowagie.text.DocumentException {
		ResourceBundle bundle = 
			ResourceBundle.getBundle( "UI", oldLocale );
		
		try {
			ArrayList mainObjects = system.getEntries();
			ArrayList overlays = system.getSecondaryEntries();
			ArrayList all = new ArrayList();
			// One scale for both sets of entries, fitted to a 440 x 400 area, so the front and
			// side views are drawn at the same scale. The all list is passed in empty for that
			// call to use.
			double scale = system.computeLayoutScale(
				mainObjects,
				overlays,
				all,
				440,
				400 );
			
			// addHeading starts a new page first, so the view template below lands on that page.
			addHeading( document, bundle.getString( "order.frontView" ));
			// The template covers the whole A4 page and is placed at the origin, so the painting
			// offsets 100 and 700 are page coordinates.
			PdfTemplate sideView = directContent.createTemplate( 595, 842 );
			Graphics2D gfx = sideView.createGraphics( 595, 842 );
			
			system.paintLayer( gfx, mainObjects, scale, oldLocale, 100, 700 );
			// Disposing the Graphics2D writes its drawing into the template. It has to happen
			// before the template is added.
			gfx.dispose();
			directContent.addTemplate( sideView, 0, 0 );
			
			// The second view repeats the same steps, on a new page with a new template, for the
			// overlay entries.
			addHeading( document, bundle.getString( "order.sideView" ));
			sideView = directContent.createTemplate( 595, 842 );
			gfx = sideView.createGraphics( 595, 842 );
			system.paintOverlay( gfx, overlays, scale, oldLocale, 100, 700 );
			gfx.dispose();
			directContent.addTemplate( sideView, 0, 0 );
		} catch( java.util.MissingResourceException mr ) {}
		
	}
	
	/**
	 * Starts a new page and adds a bordered title row whose right half is empty. The callers rely
	 * on the page break to give each view its own page.
	 */
	private void addHeading( 
		com.lowagie.text.Document document,
		String heading ) 
		throws com.lowagie.text.DocumentException {
		document.newPage();
		com.lowagie.text.Table table = 
			new com.lowagie.text.Table( 2 );
		table.setAutoFillEmptyCells( true );
		table.setBorder( 0 );//sides hidden
		table.setPadding( 3f );		
		table.setSpacing( 0f );
		
		// Widths of 220 and 220, with both cells bottom bordered, make the rule run under the
		// whole title row.
		table.setWidths( new int[]{ 220, 220 } );
		
		com.lowagie.text.Cell cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase(
			heading,
			fontTitle ));
		cell.setHorizontalAlignment( 0 );
		cell.setBorder( 2 );
		table.addCell( cell );
		
		cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase());
		cell.setHorizontalAlignment( 2 );
		cell.setBorder( 2 );
		table.addCell( cell );
		
		// Without this offset the title would sit lower than the first page's header table.
		table.setOffset( 0f );
		document.add( table );
	}
	
	/**
	 * Adds the item list: the header tables, then an eight-column table with one row per item
	 * sorted by SortOrderComparator. grouped switches the title key and, for German, adds a
	 * handover checklist at the top right. Document and missing-resource errors are caught here,
	 * so the caller always continues.
	 */
	private void addItemList( 
		com.lowagie.text.Document document,
		Locale oldLocale,
		Order order,
		boolean grouped ) {
		try {
			ResourceBundle bundle = 
				ResourceBundle.getBundle( "UI", oldLocale );
			DateFormat df = 
				DateFormat.getDateInstance( DateFormat.LONG, oldLocale );
			//packing checklist, German lists only
			if( grouped && oldLocale.getLanguage().equals( new Locale( "de", "", "" ).getLanguage() )) {
				// German checklist for handover, packing and checking, drawn on the direct content
				// between x 400 and 550 and y 722 and 818, on the current page only.
				com.lowagie.text.pdf.ColumnText hand = new com.lowagie.text.pdf.ColumnText(
					directContent );
				com.lowagie.text.Phrase al = new com.lowagie.text.Phrase( "\u00dcbergabe an den Packbereich\n", 
					fontMedium );
				al.add( "am:                      von:\n" );
				al.add( "Auftrag gepackt\n" );
				al.add( "von:\n" );
				al.add( "Auftrag verpackt und kontrolliert\n" );
				al.add( "am:                      von:\n" );
				hand.setSimpleColumn(
					al, 400f, 722f, 550f, 818f, 12f, 
					0 );
				
				hand.go();
			}
			com.lowagie.text.Table table = 
				new com.lowagie.text.Table( 2 );
			table.setAutoFillEmptyCells( true );
			table.setBorder( 0 );//sides hidden
			table.setPadding( 3f );		
			table.setSpacing( 0f );
			
			table.setWidths( new int[]{ 220, 220 } );
			
			// The title key is "order.list.label" when grouped and "order.ungroupedList.label"
			// otherwise.
			com.lowagie.text.Cell cellULeft = new com.lowagie.text.Cell( new com.lowagie.text.Phrase(
				bundle.getString( grouped ? 
					"order.list.label" : "order.ungroupedList.label" ),
				fontTitle ));
			cellULeft.setHorizontalAlignment( 0 );
			cellULeft.setBorder( 2 );
			table.addCell( cellULeft );
			
			com.lowagie.text.Cell cellBlindRight = new com.lowagie.text.Cell( new com.lowagie.text.Phrase());
			cellBlindRight.setHorizontalAlignment( 2 );
			cellBlindRight.setBorder( 2 );
			table.addCell( cellBlindRight );
			
			com.lowagie.text.Cell cellTopLRight = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( 
				bundle.getString( "order.material.label" ) + ": ",
				fontSmallBold ));
			cellTopLRight.add( new com.lowagie.text.Phrase( bundle.getString( 
				"barMaterial_" + System180.codeOf( bi.getMetalType()) ),
				fontNormal ));
			cellTopLRight.setHorizontalAlignment( 0 );
			cellTopLRight.setBorder( 0 );
			table.addCell( cellTopLRight );
			com.lowagie.text.Cell cellTopRight = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( bundle.getString( "order.price_de.label" )
				+ ": " 
				+ system.getDisplayVersion(),
				fontNormal ));
			cellTopRight.setHorizontalAlignment( 2 );
			cellTopRight.setBorder( 0 );
			table.addCell( cellTopRight );
			
			table.setOffset( 0f );
			document.add( table );
			
			table = new com.lowagie.text.Table( 3 );
			table.setAutoFillEmptyCells( true );
			table.setBorder( 0 );
			table.setPadding( 3f );		
			table.setSpacing( 0f );
			
			table.setWidths( new int[]{ 234, 16, 234 } );
			
			// The order details are repeated here so the list stays readable when it is separated
			// from the first page. Unlike the overview, these cells have no border.
			com.lowagie.text.Cell cellLeft = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase( bundle.getString( "order.orderNumber.label" ) + ": ",
					fontSmallBold ));
			cellLeft.add( new com.lowagie.text.Phrase( order.getName() + "\n",
				fontNormal ));
			
			cellLeft.add( new com.lowagie.text.Phrase( 
				bundle.getString( "order.client.label" ) + ": ",
				fontSmallBold ));
			
			Object cl = order.getComment();
			cellLeft.add( new com.lowagie.text.Phrase( ( cl != null ) ? cl.toString() + "\n" : "\n",
				fontNormal ));
			
			cellLeft.add( new com.lowagie.text.Phrase( bundle.getString( "order.objName.label" ) + ": ",
					fontSmallBold ));
			cellLeft.add( new com.lowagie.text.Phrase( order.getReference(),
					fontNormal ));	

			cellLeft.setHorizontalAlignment( 0 );
			cellLeft.setBorder( 0 );
			table.addCell( cellLeft );
			
			cellBlindRight = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( ""));
			cellBlindRight.setBorder( 0 );
			table.addCell( cellBlindRight );
			
			com.lowagie.text.Cell cellRRight = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( 
				bundle.getString( "order.objCount.label" ) + ": ",
				fontSmallBold ));
			cellRRight.add( new com.lowagie.text.Phrase( 
				order.getNumber() + "\n",
				fontSmallBold ));
			
			cellRRight.add( new com.lowagie.text.Phrase( bundle.getString( "order.objWeight.label" ) + ": ",
				fontSmallBold ));
			// Weight in kilograms, as on the overview page. A weight of 0 prints an empty line
			// after the label.
			cellRRight.add( new com.lowagie.text.Phrase( order.getCopies() == 0 ? "\n" :
				system.decimalFormat.format( order.getCopies() / 1000f ) + " kg \n",
				fontNormal ));	
				
			cellRRight.add( new com.lowagie.text.Phrase(
				bundle.getString( "order.objSize.label" ) + ": ",
				fontSmallBold ));
			cellRRight.add( new com.lowagie.text.Phrase( 
				order.getDimensions(), 
				fontSmall ));
			cellRRight.setHorizontalAlignment( 0 );
			cellRRight.setBorder( 0 );
			table.addCell( cellRRight );
			
			document.add( table );
			
			// Eight columns weighted 23, 12, 30, 23, 22, 195, 50 and 30. The header spans two,
			// one, two, one and two columns, which adds up to eight.
			table = new com.lowagie.text.Table( 8 );
			table.setAutoFillEmptyCells( true );
			table.setBorder( 0 );
			table.setPadding( 2f );
			table.setSpacing( 0f );
			
			table.setWidths( new int[]{ 23, 12, 30, 23, 22, 195, 50, 30 } );
			
			com.lowagie.text.Cell cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase( bundle.getString( "order.list.position.label" ),
				fontMediumBold ));
			cell.setColspan( 2 );
			cell.setHorizontalAlignment( 1 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( "",
					fontMediumBold ) );
			cell.setHorizontalAlignment( 1 );
			cell.setBorder( 2 );
			table.addCell( cell );	
			
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase( bundle.getString( "order.list.count.label" ),
				fontMediumBold ));
			cell.setColspan( 2 );
			cell.setHorizontalAlignment( 1 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			cell = new com.lowagie.text.Cell( new 
				com.lowagie.text.Phrase( bundle.getString( "order.list.description.label" ),
				fontMediumBold ));
			cell.setHorizontalAlignment( 0 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( "", 
				fontMediumBold ));
			cell.setColspan( 2 );
			cell.setHorizontalAlignment( 1 );
			cell.setBorder( 2 );
			table.addCell( cell );
			
			// Marks the cells added so far as the table header, which iText repeats on each page
			// the table continues onto.
			table.endHeaders();
			ArrayList<OrderItem> items = system.loadStore.getItems();
			// The sort works in place on the list from loadStore, so it also changes the order
			// seen by other users of that list.
			Collections.sort ( items, new SortOrderComparator());
			for( int i = 0; i < items.size(); i++ ) {
				OrderItem item = items.get( i );
				
				// Each row has eight cells: a 1-based position, a blank, a checkbox, the count, a
				// blank, the localized description, the note and a second checkbox.
				cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( "" + ( i + 1 ) + "", 
					fontNormal ));
				// 0x05 is vertical middle alignment.
				cell.setVerticalAlignment( 0x05 );
				cell.setHorizontalAlignment( 2 );
				cell.setBorderWidth( 0.2f );
				cell.setBorder( 2 );
				table.addCell( cell );
				
				cell = new com.lowagie.text.Cell();
				cell.setVerticalAlignment( 0x05 );
				cell.setHorizontalAlignment( 2 );
				cell.setBorderWidth( 0.2f );
				cell.setBorder( 2 );
				table.addCell( cell );
				
				// The -2 y offset lowers the checkbox image slightly relative to the text
				// baseline.
				cell = new com.lowagie.text.Cell( 
					new com.lowagie.text.Chunk( checkboxImage, 0, -2 ));
				cell.setVerticalAlignment( 0x05 );
				cell.setHorizontalAlignment( 1 );
				cell.setBorderWidth( 0.2f );
				cell.setBorder( 2 );
				table.addCell( cell );
				
				cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( new Integer( item.getCount() ).toString(), 
					fontNormal ));
				cell.setVerticalAlignment( 0x05 );
				cell.setHorizontalAlignment( 2 );
				cell.setBorderWidth( 0.2f );
				cell.setBorder( 2 );
				table.addCell( cell );
				
				cell = new com.lowagie.text.Cell();
				cell.setVerticalAlignment( 0x05 );
				cell.setHorizontalAlignment( 2 );
				cell.setBorderWidth( 0.2f );
				cell.setBorder( 2 );
				table.addCell( cell );
				
				// reset() is called on the item's product before both the description and the note
				// are read.
				item.product.reset();
				cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( item.getDescription( oldLocale ), 
					fontNormal ));
				cell.setVerticalAlignment( 0x05 );
				cell.setHorizontalAlignment( 0 );
				cell.setBorderWidth( 0.2f );
				cell.setBorder( 2 );
				table.addCell( cell );
				
				item.product.reset();
				cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( item.getNote(),
					fontNormal ));
				cell.setVerticalAlignment( 0x05 );
				cell.setHorizontalAlignment( 2 );
				cell.setBorderWidth( 0.2f );
				cell.setBorder( 2 );
				table.addCell( cell );
				
				cell = new com.lowagie.text.Cell( new 
					com.lowagie.text.Chunk( checkboxImage, 0, -2 ));
				cell.setVerticalAlignment( 0x05 );
				cell.setHorizontalAlignment( 1 );
				cell.setBorderWidth( 0.2f );
				cell.setBorder( 2 );
				table.addCell( cell );
			}
			// The table is added only after every row is in place, and iText breaks it across
			// pages as needed.
			document.add( table );
		} catch( com.lowagie.text.DocumentException e ) {
			// A DocumentException prints its stack trace. A missing bundle key leaves the list out
			// without any output.
			e.printStackTrace();
		} catch( java.util.MissingResourceException mr ) {}
	}
	
	/**
	 * Builds one eight-cell row in the same layout as the rows in addItemList, but takes the
	 * position, count, name and description as arguments instead of from an item.
	 */
	private void addItemRow( com.lowagie.text.Table table,
		String product,
		int number, 
		String position, 
		String name,
		String description ) throws BadElementException {
		// The position is left aligned here, while addItemList right aligns its row number.
		com.lowagie.text.Cell cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( position + "", 
			fontNormal ));
		cell.setVerticalAlignment( 0x05 );
		cell.setHorizontalAlignment( 0 );
		cell.setBorderWidth( 0.2f );
		cell.setBorder( 2 );
		table.addCell( cell );	
				
		cell = new com.lowagie.text.Cell();
		cell.setVerticalAlignment( 0x05 );
		cell.setHorizontalAlignment( 2 );
		cell.setBorderWidth( 0.2f );
		cell.setBorder( 2 );
		table.addCell( cell );
				
		cell = new com.lowagie.text.Cell( 
			new com.lowagie.text.Chunk( checkboxImage, 0, -2 ));
		cell.setVerticalAlignment( 0x05 );
		cell.setHorizontalAlignment( 1 );
		cell.setBorderWidth( 0.2f );
		cell.setBorder( 2 );
		table.addCell( cell );
				
		cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( number + "", 
			fontNormal ));
		cell.setVerticalAlignment( 0x05 );
		cell.setHorizontalAlignment( 2 );
		cell.setBorderWidth( 0.2f );
		cell.setBorder( 2 );
		table.addCell( cell );
				
		cell = new com.lowagie.text.Cell();
		cell.setVerticalAlignment( 0x05 );
		cell.setHorizontalAlignment( 2 );
		cell.setBorderWidth( 0.2f );
		cell.setBorder( 2 );
		table.addCell( cell );
	
		cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( name, 
			fontNormal ));
		cell.setVerticalAlignment( 0x05 );
		cell.setHorizontalAlignment( 0 );
		cell.setBorderWidth( 0.2f );
		cell.setBorder( 2 );
		table.addCell( cell );
		cell = new com.lowagie.text.Cell( new com.lowagie.text.Phrase( description,
			fontNormal ));
		cell.setVerticalAlignment( 0x05 );
		cell.setHorizontalAlignment( 2 );
		cell.setBorderWidth( 0.2f );
		cell.setBorder( 2 );
		table.addCell( cell );
		
		cell = new com.lowagie.text.Cell( new 
			com.lowagie.text.Chunk( checkboxImage, 0, -2 ));
		cell.setVerticalAlignment( 0x05 );
		cell.setHorizontalAlignment( 1 );
		cell.setBorderWidth( 0.2f );
		cell.setBorder( 2 );
		table.addCell( cell );
	}
	
	/**
	 * Called by iText during document.open(). It has to create directContent and pageTemplate,
	 * because writeOrderPdf draws into the template right after open returns.
	 */
	public void onOpenDocument( PdfWriter wr, com.lowagie.text.Document document ) {
		try {
			// Created first. If this call throws, the lines after it do not run and the template
			// stays unset.
			baseFont = com.lowagie.text.pdf.BaseFont.createFont( "Helvetica",
				"Cp1252", false );
			// A 595 x 842 template, the full A4 page, which every page end stamps at the origin.
			directContent = wr.getDirectContent();
			pageTemplate = directContent.createTemplate( 595, 842 );
		} catch( com.lowagie.text.DocumentException de ) {
			de.printStackTrace();
		}
		catch( java.io.IOException ioe ) {
			ioe.printStackTrace();
		}
	}
	
	//writes date, order name and total page count into the shared page template
	public void onCloseDocument( PdfWriter wr, com.lowagie.text.Document document ) {
		try {
			// The three lines, with a leading of 12, fill the same box as the footer label, which
			// uses a leading of 36 and so sits on the third line. The page count therefore lands
			// right after the "page N / " label on every page. The header box ends at x 539, the
			// label box at x 530.
			com.lowagie.text.Phrase al = new com.lowagie.text.Phrase( "", fontMedium );
			al.add( headerText + "\n" );
			al.add( order.getName() + "\n" );
			// The printed total is getPageNumber() - 1 at close.
			al.add( String.valueOf( document.getPageNumber() - 1 ));
			// The last argument, 2, right aligns the block.
			headerColumn.setSimpleColumn( al, 209f, 698f, 539f, 734f, 12f, 2 );
			headerColumn.go();
		} catch( com.lowagie.text.DocumentException de ) {
			System.err.println( de.getMessage());
		}
	}
	
	/**
	 * Required by PdfPageEvent and left empty. The per-page work happens in onEndPage.
	 */
	public void onStartPage( PdfWriter wr, com.lowagie.text.Document document ) {
	}
	
	//stamps the shared template and the page label on each page
	public void onEndPage( PdfWriter wr, com.lowagie.text.Document document ) {
		// The check skips the stamp for a page that ends before onOpenDocument has produced the
		// content and the template.
		if( directContent != null && pageTemplate != null ) {
			directContent.addTemplate( pageTemplate, 0, 0 );
		}
	
		try {
			// Reads the bundle field, so it shows the language of the last writeOrderPdf call.
			// Missing bundle keys are not caught here.
			com.lowagie.text.Phrase al = new com.lowagie.text.Phrase( 
				bundle.getString( "order.page.label" ) + " " + document.getPageNumber() + " / ",
				fontMedium );
			// The 36 point leading puts the label on the third line of the header box, beside the
			// page count that onCloseDocument writes into the template.
			footerColumn.setSimpleColumn( al, 209f, 698f, 530f, 734f, 36f, 2 );
			footerColumn.go();
			
		} catch( com.lowagie.text.DocumentException de ) {
			System.err.println( de.getMessage());
		}
	}
	
	/**
	 * These remaining PdfPageEvent callbacks are required by the interface and do nothing, so
	 * paragraph, chapter and section events leave the pages unchanged.
	 */
	public void onParagraph( PdfWriter wr, com.lowagie.text.Document document, float height ) {
	}
	
	public void onParagraphEnd( PdfWriter wr, com.lowagie.text.Document document, float height ) {
	}

	public void onChapter( PdfWriter wr, com.lowagie.text.Document document, float height, com.lowagie.text.Paragraph text ) {}
	
	public void onChapterEnd( PdfWriter wr, com.lowagie.text.Document document, float height ) {}

	public void onSection(PdfWriter wr, com.lowagie.text.Document document,
		float height, int align, com.lowagie.text.Paragraph att) {}

	public void onSectionEnd( PdfWriter wr, com.lowagie.text.Document document, float height ) {}			
			
	/**
	 * Generic tags are not used for any drawing here.
	 */
	public void onGenericTag( PdfWriter wr, com.lowagie.text.Document document, com.lowagie.text.Rectangle rect, String text) {}
	
}
