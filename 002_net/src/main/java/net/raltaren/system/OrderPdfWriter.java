package net.raltaren.system;

import com.lowagie.text.c_2;
import com.lowagie.text.pdf.hh;
import com.lowagie.text.pdf.hl;

import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.ResourceBundle;

public class OrderPdfWriter implements com.lowagie.text.pdf.fu {
	com.lowagie.text.pdf.aa        baseFont       = null;
	/**
	 * Shared by all instances; writeOrderPdf may replace these with Japanese fonts.
	 */
	static com.lowagie.text.p        fontTiny       = com.lowagie.text.q.a( "Helvetica", 7f );
	static com.lowagie.text.p        fontSmall      = com.lowagie.text.q.a( "Helvetica", 8f );
	static com.lowagie.text.p        fontNormal     = com.lowagie.text.q.a( "Helvetica", 9f );
	static com.lowagie.text.p        fontMedium     = com.lowagie.text.q.a( "Helvetica", 10f );
	static com.lowagie.text.p        fontSmallBold  = com.lowagie.text.q.a( "Helvetica", 9f, 1 );
	static com.lowagie.text.p        fontMediumBold = com.lowagie.text.q.a( "Helvetica", 10f, 1 );
	static com.lowagie.text.p        fontTitle      = com.lowagie.text.q.a( "Helvetica", 15f, 1 );
	
	System180 system;
	private com.lowagie.text.pdf.cy directContent;
	private hh pageTemplate;
	private com.lowagie.text.pdf.bb footerColumn;
	private com.lowagie.text.pdf.bb headerColumn;
	/**
	 * Replaced on each order by the language plus the address country; used for country display
	 * names.
	 */
	Locale locale = Locale.GERMANY;
	ResourceBundle bundle;
	String headerText = "";
	Order order;
	
	static com.lowagie.text.v checkboxImage;
	
	/**
	 * The checkbox image is static and reloaded by every constructor. If the resource is missing,
	 * the field keeps its previous value, which is null on first use.
	 */
	public OrderPdfWriter( System180 system ) {
		this.system = system;
		try {
			java.net.URL img = getClass().getResource( "/images/checkbox.gif" );
			if( img != null )
				checkboxImage = com.lowagie.text.v.a( img );
		} catch( java.io.IOException ix ) { System.err.println( ix.getMessage() ); }
		catch( c_2 t ) { System.err.println( t.getMessage() ); }
	}
	
	public String writeOrderPdf( Order order,
		OrderLine ol,
		String lang,
		OrderData orderData ) {
		this.order = order;
		int flags = order.getFlags();
		Locale langLocale = new Locale( lang );
		bundle = ResourceBundle.getBundle( "UI", langLocale );
		// The city field of the order line's address is expected as "de-xx"; characters 3 and 4
		// become the country of the locale. A value shorter than five characters throws
		// StringIndexOutOfBoundsException here, before any file is opened.
		String countryCode = ol.getAddress().getCity().substring( 3, 5 );
		locale = new Locale( lang, countryCode );
		String filename = null;
		int orderType = order.getType();
		float rate = system.primarySheet.getRate();
		java.text.NumberFormat currencyFormat =
			java.text.NumberFormat.getCurrencyInstance( Locale.GERMANY );
		
		// The fonts are static, so after one Japanese order every later call and every other
		// instance keeps these fonts; nothing in this class sets Helvetica back. On a loading
		// error the previous fonts stay and the error is only printed.
		if( lang.equals( "ja" )) {
			try {
				com.lowagie.text.pdf.aa hg = 
					com.lowagie.text.pdf.aa.a( "HeiseiKakuGo-W5", "UniJIS-UCS2-H", false );
				fontTiny       = new com.lowagie.text.p( hg, 7 );
				fontSmall      = new com.lowagie.text.p( hg, 8 );
				fontNormal     = new com.lowagie.text.p( hg, 9 );
				fontMedium     = new com.lowagie.text.p( hg, 10 );
				fontSmallBold  = new com.lowagie.text.p( hg, 9,  1 );
				fontMediumBold = new com.lowagie.text.p( hg, 10, 1 );
				fontTitle      = new com.lowagie.text.p( hg, 15, 1 );
			} catch( com.lowagie.text.k de ) {
				System.out.println( de );
			} catch( java.io.IOException ioe ) {
				System.out.println( ioe );
			}
		}
		
		float factor = ol.getWeight();
		float price  = ol.getWidth();
		float basket = ol.getHeight();
		
		java.text.DecimalFormat tf = new java.text.DecimalFormat();
		tf.applyPattern( "###.##%" );
		// factor is the gross multiplier, so 1.19 prints as "19%" because the percent pattern
		// scales the 0.19 by 100.
		String tax = tf.format( ( factor ) - 1.0 );
		
		java.text.NumberFormat nf = System180.getCurrencyFormat();
		boolean sameSymbol = false;
		// This compares the symbol of the configured currency with the one for Locale.GERMANY. On
		// IllegalArgumentException sameSymbol stays false, so market orders get the extra
		// conversion lines.
		try {
			sameSymbol = (
				nf.getCurrency().getSymbol( Locale.ENGLISH ).equals(
				java.util.Currency.getInstance( Locale.GERMANY ).getSymbol( Locale.ENGLISH ) ));
		} catch( java.lang.IllegalArgumentException iae ) { 
			iae.printStackTrace();
		}
		
		// This is a long-style date in the language locale, which d(hl, j) prints on the template.
		headerText = DateFormat.getDateInstance( DateFormat.LONG, langLocale ).format( order.getDate() );
		
		com.lowagie.text.j document = new com.lowagie.text.j( com.lowagie.text.aj.k,
			14f, 0f, 240f, 116f );
		try {
			filename = System180.dataDirectory.getAbsolutePath() + File.separator + "PDF" + File.separator +
				order.getName() + ".pdf";
			// This object must be registered before document.a(). directContent and pageTemplate
			// are only assigned in a(hl, j), and the drawing on pageTemplate just below needs
			// them. bundle, order and headerText are set earlier for the same reason: the page
			// callbacks read them.
			hl wr = hl.a( document, new FileOutputStream( filename ));
			wr.a( null, null, 2564, 1 );
			wr.a( this );
			document.a();
			ContactRecord src = ol.getAddress();
			pageTemplate.c(0.5f);
			pageTemplate.b(70,99.75f);
			pageTemplate.c(539,99.75f);
			pageTemplate.s();
			com.lowagie.text.v bg =
				com.lowagie.text.v.a( getClass().getResource( "/images/s180_big.png" ));
			bg.a( 200f, 726f );
			bg.c( 30f );
			pageTemplate.a( bg );
			
			// Everything drawn into pageTemplate repeats on every page, because c(hl, j) stamps
			// the template onto each one. Text written to directContent appears only on the page
			// being built.
			com.lowagie.text.pdf.bb column = new com.lowagie.text.pdf.bb( pageTemplate );
			column.a( new com.lowagie.text.al( src.getTitle() + " \u00B7 " + src.getCompany() +
				" \u00B7 " + src.getStreet() + " " + src.getZipCode(), fontTiny ), 70f, 695f, 539f, 704f, 0, 0 );
			column.j();
			
			column = new com.lowagie.text.pdf.bb( pageTemplate );
			com.lowagie.text.al al = new com.lowagie.text.al( ol.getOption( 0 ) + "\n", fontTiny );
			al.add( ol.getOption( 1 ) + "\n" );
			al.add( ol.getOption( 2 ) + "\n" );
			al.add( ol.getOption( 3 ) + "\n" );
			al.add( ol.getOption( 4 ));
			// Options 0 to 4 fill the left block and 5 to 9 the right block, both on the template,
			// so they repeat on every page.
			column.a( al, 70f, 30f, 290f, 96f, 9f, 2 );
			column.j();	
			
			column = new com.lowagie.text.pdf.bb( pageTemplate );
			al = new com.lowagie.text.al( ol.getOption( 5 ) + "\n", fontTiny );
			al.add( ol.getOption( 6 ) + "\n" );
			al.add( ol.getOption( 7 ) + "\n" );
			al.add( ol.getOption( 8 ) + "\n" );
			al.add( ol.getOption( 9 ));
			
			column.a( al, 306f, 30f, 539f, 96f, 9f, 0 );
			column.j();
			
			column = new com.lowagie.text.pdf.bb( pageTemplate );
			al = new com.lowagie.text.al( "", fontMedium );
			
			// The left address block depends on orderType. Type 4 prints the order line's own
			// address, 1 and 2 the billing contact with salutation and name, and 0 the primary
			// sheet's address. Any other type leaves the block empty.
			if( orderType == 4 ) {
				String country = src.getCity();
				if( country.length() >= 5 ) {//format: de-xx
					country = new java.util.Locale( country.substring( 0, 2 ),
						country.substring( 3, 5 )).getDisplayCountry( locale );
				}
				if( !src.getTitle().equals( "" ))
					al.add( src.getTitle() + "\n" );
				al.add( src.getCompany() + "\n" );
				al.add( src.getStreet() + " " + src.getZipCode() + "\n" );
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
				String salutation = billing.getNormalizedSalutation();
				// The salutation is looked up as "AddressPanel." plus the normalized value. A
				// missing key throws MissingResourceException, which the outer handler swallows,
				// so the rest of the document is never written.
				if( !( salutation.equals( "" ))) {
					ResourceBundle countryBundle =
						ResourceBundle.getBundle( "com/qubelab/gui/Bundle", langLocale );
					sal = countryBundle.getString( "AddressPanel." + salutation ) + " ";
				}
				String name = sal;
				name += billing.getFirstName().equals( "" ) ? "" : billing.getFirstName() + " ";
				name += ( billing.getLastName().equals( "" ) ? "" : billing.getLastName() );
				if( !name.equals( "" ))
					al.add( name + "\n" );
				
				al.add( billing.getCompany() + "\n" );
				al.add( billing.getStreet() + " " + billing.getZipCode() + "\n" );
				al.add( country + "\n" );
			} else if( orderType == 0 ) {
				ContactRecord billing = system.primarySheet.getAddress();
				
				String country = billing.getCity();
				if( country.length() >= 5 ) {//format: de-xx
					country = new java.util.Locale( country.substring( 0, 2 ),
						country.substring( 3, 5 )).getDisplayCountry( locale );
				}
				if( !billing.getTitle().equals( "" ))
					al.add( billing.getTitle() + "\n" );
				
				al.add( billing.getCompany() + "\n" );
				al.add( billing.getStreet() + " " + billing.getZipCode() + "\n" );
				al.add( country + "\n" );
			}
			
			column.a( al, 70f, 590f, 290f, 682f, 12f, 
				0 );
			column.j();
			// footerColumn and headerColumn are null until here. The page callbacks c and d write
			// through them, so they must exist before the first page is finished.
			footerColumn = new com.lowagie.text.pdf.bb( directContent );
			headerColumn = new com.lowagie.text.pdf.bb( pageTemplate );
			
			// The tag goes to directContent, so it appears only on the first page.
			if( order.getTag() != null ) {
				com.lowagie.text.pdf.bb subColumn = new com.lowagie.text.pdf.bb( directContent );
				subColumn.a( new com.lowagie.text.al( order.getTag(),
					fontSmall ), 70f, 97f, 539f, 106f, 0, 
					0 );
				subColumn.j();
			}
			
			column = new com.lowagie.text.pdf.bb( directContent );
			al = new com.lowagie.text.al( bundle.getString( "order.deliveryaddress.label" ) + ":", fontMediumBold );
			column.a( al, 318f, 670f, 539f, 684f, 0, 0 );
			column.j();
			
			column = new com.lowagie.text.pdf.bb( directContent );
			al = new com.lowagie.text.al( "", fontMedium );
			
			ContactRecord dst = null;
			// Flag 0x1000 takes the delivery address from the order line; otherwise the right-hand
			// contact of orderData is used. Whichever is chosen must not be null.
			if(( flags & 0x1000 ) != 0 ) {
				dst = ol.getDeliveryAddress();
			} else {
				dst = orderData.getRight();
			}
			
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
			String contact = sal;
			if( !dst.getFirstName().equals( "" ))
				contact += dst.getFirstName() + " ";
			if( !dst.getLastName().equals( "" ))
				contact += dst.getLastName();
			
			if( !contact.equals( "" ))
				al.add( contact + "\n" );
			
			al.add( dst.getCompany() + "\n" );
			al.add( dst.getStreet() + " " + dst.getZipCode() + "\n" );
			al.add( country + "\n" );
			al.add( ResourceBundle.getBundle( "com/qubelab/gui/Bundle",
				langLocale ).getString( "AddressPanel.Phone" ) + ": " + dst.getCountry() + "\n" );
			al.add( ResourceBundle.getBundle( "com/qubelab/gui/Bundle",
				langLocale ).getString( "AddressPanel.Mobile" ) + ": " + dst.getEmail() + "\n" );
			al.add( ResourceBundle.getBundle( "com/qubelab/gui/Bundle",
				langLocale ).getString( "AddressPanel.Email" ) + ": " + dst.getNote());
			column.a( al, 318f, 578f, 539f, 682f, 12f, 0 );
			column.j();
			com.lowagie.text.aw table = 
				new com.lowagie.text.aw( 3 );
			table.b( true );
			table.o( 0 );//sides hidden
			table.a( 3f );		
			table.b( 0f );
			
			table.a( new int[]{ 220, 14, 220 } );
			
			// Types 0 and 4 share the "type4" title, 1 uses "type1" and every other value uses
			// "type2".
			com.lowagie.text.d cellULeft = 
				new com.lowagie.text.d( new com.lowagie.text.al( 
					bundle.getString(
					"order." + (( orderType == 0 | 
						orderType == 4 ) 
							? "type4" : ( orderType == 1 ) 
								? "type1" : "type2" ) + ".label" ),
				fontTitle ));
			cellULeft.a( 0 );
			cellULeft.c( 3 );
			cellULeft.o( 2 );
			table.b( cellULeft );
			
			com.lowagie.text.d cellTopLRight = 
				new com.lowagie.text.d( new com.lowagie.text.al( bundle.getString( "order.material.label" ) + ": ",
				fontSmallBold ));
			cellTopLRight.add( new com.lowagie.text.al( 
				bundle.getString( "barMaterial_" + System180.codeOf( SceneView.getMetalType() )),
				fontNormal ));
			cellTopLRight.a( 0 );
			cellTopLRight.o( 0 );
			table.b( cellTopLRight );
			
			com.lowagie.text.d cellTopRight = 
				new com.lowagie.text.d( new com.lowagie.text.al( "", fontNormal ));
			cellTopRight.o( 0 );
			table.b( cellTopRight );
			
			com.lowagie.text.d cellTopRRight = 
				new com.lowagie.text.d( new com.lowagie.text.al( bundle.getString( "order.price_de.label" )
					+ ": " 
					+ system.getDisplayVersion(),
				fontNormal ));
			cellTopRRight.a( 2 );
			cellTopRRight.o( 0 );
			table.b( cellTopRRight );
			
			table.d( 0f );
			
			document.a( table );
			
			table = 
				new com.lowagie.text.aw( 3 );
			table.b( true );
			table.o( 0 );
			table.a( 3f );		
			table.b( 0f );
			
			table.a( new int[]{ 220, 14, 220 } );
			
			com.lowagie.text.d cell = new com.lowagie.text.d( new 
				com.lowagie.text.al(
				bundle.getString( "order.resellerName.label" ) + ": ",
				fontSmallBold ));
			cell.add( new com.lowagie.text.al( ol.getAddress().getTitle() + "\n",
				fontNormal ));
			cell.add( new com.lowagie.text.al( bundle.getString( "order.client.label" ) + ": ",
				fontSmallBold ));
			Object cl = order.getComment();
			cell.add( new com.lowagie.text.al( ( cl != null ) ? cl.toString() + "\n" : "\n",
				fontNormal ));
			cell.a( 0 );
			cell.o( 2 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new com.lowagie.text.al( "" ));
			cell.o( 2 );
			table.b( cell );
			
			Object sm = order.getSubject();
			
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al( 
				bundle.getString( "order.resellerNumber.label" ) + ": ",
				fontSmallBold ));
			cell.add( new com.lowagie.text.al( ol.getDescription() + "\n",
				fontNormal ));
			
			cell.add( new com.lowagie.text.al( bundle.getString( "order.salesman.label" ) + ": ",
				fontSmallBold ));
			cell.add( new com.lowagie.text.al( ( sm != null ) ? sm.toString() + "\n" : "\n",
				fontNormal ));
			cell.add( new com.lowagie.text.al(
				bundle.getString( "order.objSize.label" ) + ": ",
				fontSmallBold ));
			cell.add( new com.lowagie.text.al( order.getDimensions(), fontSmall ));
			cell.a( 0 );
			cell.o( 2 );
			table.b( cell );
			
			document.a( table );
			
			table = 
				new com.lowagie.text.aw( 4 );
			table.b( true );
			table.o( 0 );
			table.a( 3f );		
			table.b( 0f );
			
			table.a( new int[]{ 80, 140, 140, 80 } );
			
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al(
				bundle.getString( "order.objCount.label" ) + "\n",
				fontSmallBold ));
			cell.a( 0 );
			cell.o( 0 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al(
				bundle.getString( "order.objName.label" ) + "\n",
				fontSmallBold ));
			cell.a( 0 );
			cell.o( 0 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al(
				bundle.getString( "order.price_single.label" ) + "\n",
				fontSmallBold ));
			cell.a( 2 );
			cell.o( 0 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al(
				bundle.getString( "order.price_total.label" ) + "\n",
				fontSmallBold ));
			cell.a( 2 );
			cell.o( 0 );
			table.b( cell );
			
			boolean montage = ( orderType == 0 ) ? false
				: order.isEmailed();

			double price_one = order.getScale() / rate
			* price;
			double price_all = price_one * order.getNumber();
			
			// The unit price is scale / rate * price * basket, times the order line factor unless
			// orderType is 0. Example: scale 2, rate 4, price 10, basket 1.2 and line factor 1.5
			// give 2/4*10 = 5, then 6, then 9; with 3 pieces price_all is 27. Both are net, and
			// the cells below multiply by factor for display.
			price_one = price_one * basket;
			if( orderType != 0 )
				price_one = price_one * ol.getFactor();
			price_all = price_one * order.getNumber();
			
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al(
				order.getNumber() + "\n",
				fontNormal ));
			cell.a( 0 );
			cell.o( 2 );
			table.b( cell );
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al(
				order.getReference() + "\n",
				fontNormal ));
			cell.a( 0 );
			cell.o( 2 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al( nf.format( price_one * factor ) + "\n",
				fontNormal ));
			cell.a( 2 );
			cell.o( 2 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al( nf.format( price_all * factor ) + "\n",
				fontNormal ));
			cell.a( 2 );
			cell.o( 2 );
			table.b( cell );
			
//rebate/subtotal
			double rebateFactor = order.getMargin();
			// A margin of exactly 1.0 means no rebate rows. Example: price_all 100, factor 1.19
			// and margin 0.9 show "-10%", a rebate of 11.90 and a subtotal of 107.10. price_all
			// then becomes 90, so the totals below start from the reduced net.
			if( rebateFactor != 1.0 ) {
				cell = new com.lowagie.text.d();
				cell.c( 2 );
				cell.o( 2 );
				table.b( cell );
				
				String percentage = tf.format( rebateFactor - 1.0 );
				cell = new com.lowagie.text.d(
					new com.lowagie.text.al( 
					bundle.getString( "order.rebate.label" ) + " " + percentage + "\n",
					fontNormal ));
				cell.add( new com.lowagie.text.al( 
					bundle.getString( "order.subtotal.label" ) + "\n",
					fontNormal ));
				cell.a( 2 );
				cell.o( 2 );
				table.b( cell );
				
				cell = new com.lowagie.text.d( new 
					com.lowagie.text.al( "-" + nf.format( java.lang.Math.abs(
					price_all * factor - price_all * factor * rebateFactor )) + "\n",
					fontNormal ));
				cell.add( new com.lowagie.text.al( nf.format( price_all * factor * rebateFactor ) + "\n",
					fontNormal ));
				cell.a( 2 );
				cell.o( 2 );
				table.b( cell );
				price_all = price_all * rebateFactor;
			}
			
			
//total
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al(
				bundle.getString( "order.comment.label" ) + ":\n",
				fontSmallBold ));
			cell.add( new com.lowagie.text.al(
				order.getRemark(),
				fontSmall ));
			cell.a( 0 );
			cell.c( 2 );
			cell.o( 2 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al(
				bundle.getString( "order.sum_netto.label" ) + "\n",
				fontNormal ));
			if( montage )
				cell.add( new com.lowagie.text.al(
					bundle.getString( "order.montage.label" ) + "\n",
					fontNormal ));
			cell.add( new com.lowagie.text.al(
				bundle.getString( "order.vat.label" ) + " " + tax + "\n",
				fontNormal ));
			cell.add( new com.lowagie.text.al(
				bundle.getString( "order.sum_brutto.label" ) + "\n",
				fontSmallBold ));
			cell.a( 2 );
			cell.o( 2 );
			table.b( cell );
			
			// Montage is only charged when orderType is not 0 and the order is emailed. Example:
			// price_all 90, montage 10 and factor 1.19 print net 90, montage 10, VAT 19.00 and
			// gross 119.00.
			float montager1 = ( montage ) ? order.getPrice() : 0f;
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al(
				nf.format( price_all ) + "\n",
				fontNormal ));
			if( montage )
				cell.add( new com.lowagie.text.al( nf.format( montager1 ) + "\n",
					fontNormal ));
			cell.add( new com.lowagie.text.al( nf.format( ( price_all + montager1 ) * factor - ( price_all + montager1 )) + "\n",
				fontNormal ));
				cell.add( new com.lowagie.text.al( nf.format( ( price_all + montager1 ) * factor ) + "\n",
					fontSmallBold ));
			cell.a( 2 );
			cell.o( 2 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al( "",
				fontTiny ));
			cell.add( new com.lowagie.text.al( 
				bundle.getString( "order.remarks.label" ) + ":\n",
				fontSmallBold ));
			if(( flags & 1 ) != 0 ) {
				cell.add( new com.lowagie.text.al(
					bundle.getString( "order.remark0.msg" ) + "\n",
					fontTiny ));
			}
			if(( flags & 4 ) != 0 ) {
				cell.add( new com.lowagie.text.al(
					bundle.getString( "order.remark1.msg" ) + "\n",
					fontTiny ));
			}
			
			if( order.getType() == 0 ) {
				if( order.isEmailed()) {
					cell.add( new com.lowagie.text.al( 
						bundle.getString( "order.remark2.msg" ) + "\n",
						fontTiny ));
				}
				
				if(( flags & 0x10 ) != 0 ) {
					cell.add( new com.lowagie.text.al(
						bundle.getString( "order.remark3.msg" ) + "\n",
						fontTiny ));
				}
				
				if(( flags & 0x20 ) != 0 ) {
					cell.add( new com.lowagie.text.al(
						bundle.getString( "order.remark4.msg" ) + "\n",
						fontTiny ));
				}
			}
			cell.a( 0 );
			cell.c( 2 );
			cell.o( 0 );
			table.b( cell );
				
			if( orderType != 0 ) {
			
				cell = new com.lowagie.text.d();
				cell.o( 0 ); //NO_BORDER
				table.b( cell );
				
				cell = new com.lowagie.text.d();
				cell.o( 0 ); //NO_BORDER
				table.b( cell );
			} else {
				
	//market order	
				cell = new com.lowagie.text.d( new 
					com.lowagie.text.al(
					bundle.getString( "order.rebate.label" ) + " " + ol.getPrice() + "%\n",
					fontNormal ));
				cell.add( new com.lowagie.text.al(
					bundle.getString( "order.totalPurchaseNet.label" ) + "\n",
					fontSmallBold ));
				cell.add( new com.lowagie.text.al(
					bundle.getString( "order.vat.label" ) + " " + tax + "\n",
					fontNormal ));
				cell.add( new com.lowagie.text.al(
					bundle.getString( "order.sum_brutto.label" ) + "\n",
					fontNormal ));
				if( !sameSymbol )
					cell.add( new com.lowagie.text.al( 
						bundle.getString( "order.equalsEuro.label" ) + "\n",
						fontSmallBold ));
				cell.a( 2 );
				cell.o( 0 ); //NO_BORDER
				table.b( cell );
				
				// Market orders read ol.getPrice() as a percentage. Example: price_all 200 and 25
				// give a rebate of 50 and a net purchase of 150. At factor 1.19 that is VAT 28.50
				// and a gross of 178.50.
				double rebate = price_all * ol.getPrice() / 100.0;
				double value  = price_all - rebate;
			
				cell = new com.lowagie.text.d( new 
					com.lowagie.text.al( 
					nf.format( rebate ) + "\n",
					fontNormal ));
				cell.add( new com.lowagie.text.al( nf.format( value ) + "\n",
					fontSmallBold ));
				cell.add( new com.lowagie.text.al( 
					nf.format( value * factor - value ) + "\n",
					fontNormal ));
				cell.add( new com.lowagie.text.al( nf.format( value * factor ) + "\n",
					fontNormal ));
				// Shown only when the currency symbols differ. The net value, without VAT, is
				// divided by basket and formatted as German currency, so 150 with basket 1.2
				// prints 125.00.
				if( !sameSymbol )
					cell.add( new com.lowagie.text.al( 
						currencyFormat.format( value / basket ) + "\n",
						fontSmallBold ));
				cell.a( 2 );
				cell.o( 0 ); //NO_BORDER
				table.b( cell );
			}
			document.a( table );
		
			com.lowagie.text.am area = document.r();
			float descent = wr.C().A();
			float png = area.aj() - 164f - descent;

			if( order.isPreviewEnabled()) {
				com.lowagie.text.v img =
					com.lowagie.text.v.a( order.getPreview(), null );

				img.a(1);
				img.d( 440f, png );

				img.a(( area.e()) / 2 - img.t() / 2, 116f );
				document.a( img );	
			}
			
			// Flag 4 suppresses both the views and the item list, flag 2 only the views. Flag 8
			// adds the overview page.
			if(( flags & 4 ) == 0 &&
				( flags & 2 ) == 0 )
				addViews( document, langLocale, order );
			if(( flags & 4 ) == 0 ) {
				document.c();
				addItemList( document, langLocale, order, false ); //ungrouped
				// Market orders in any language other than German get a second item list in
				// German. langLocale has no country, so only lang "de" equals Locale.GERMAN.
				if( orderType == 0 && !langLocale.equals( Locale.GERMAN )) {
					document.c();
					addItemList( document, Locale.GERMAN, order, false ); //ungrouped
				}
			}
			if(( flags & 8 ) != 0 ) {
				document.c();
				addOverview( wr, document, langLocale, order );
			}
		} catch( com.lowagie.text.k de ) {
			System.err.println( de.getMessage());	
		}
		catch( java.io.IOException ioe ) {
			System.err.println( ioe.getMessage());
		} catch( java.util.MissingResourceException mr ) {}
		document.b();
			
		// filename is set as the first step inside the try. A caught failure therefore still
		// returns the path, so a returned name does not mean the file is complete.
		return filename;
	}
	
	/**
	 * Builds the overview page: title, material and price version, order details with weight and
	 * size, the flag remarks and the preview image. The image is placed at 160 rather than the 116
	 * used on the first page.
	 */
	private void addOverview( 
		hl wr,
		com.lowagie.text.j document,
		Locale oldLocale,
		Order order ) 
		throws com.lowagie.text.k {
		ResourceBundle bundle = 
			ResourceBundle.getBundle( "UI", oldLocale );
		java.text.DateFormat df = 
			java.text.DateFormat.getDateInstance( java.text.DateFormat.LONG, oldLocale );
		try {
			com.lowagie.text.aw table = 
				new com.lowagie.text.aw( 2 );
			table.b( true );
			table.o( 0 );//sides hidden
			table.a( 3f );		
			table.b( 0f );
			
			table.a( new int[]{ 220, 220 } );
			
			com.lowagie.text.d cell = new com.lowagie.text.d( new com.lowagie.text.al(
				bundle.getString( "order.overview" ),
				fontTitle ));
			cell.a( 0 );
			cell.o( 2 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new com.lowagie.text.al());
			cell.a( 2 );
			cell.o( 2 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new com.lowagie.text.al( 
				bundle.getString( "order.material.label" ) + ": ",
				fontSmallBold ));
			cell.add( new com.lowagie.text.al( 
				bundle.getString( "barMaterial_" + System180.codeOf( SceneView.getMetalType()) ),
				fontNormal ));
			cell.a( 0 );
			cell.o( 0 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new com.lowagie.text.al( bundle.getString( "order.price_de.label" )
				+ ": " 
				+ system.getDisplayVersion(),
				fontNormal ));
			cell.a( 2 );
			cell.o( 0 );
			table.b( cell );
			
			table.d( 0f );
			document.a( table );
			
			table = new com.lowagie.text.aw( 3 );
			table.b( true );
			table.o( 0 );
			table.a( 3f );		
			table.b( 0f );
			
			table.a( new int[]{ 234, 16, 234 } );
			
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al( bundle.getString( "order.orderNumber.label" ) + ": ",
					fontSmallBold ));
			cell.add( new com.lowagie.text.al( order.getName() + "\n",
				fontNormal ));
			
			cell.add( new com.lowagie.text.al( 
				bundle.getString( "order.client.label" ) + ": ",
				fontSmallBold ));
			
			Object cl = order.getComment();
			cell.add( new com.lowagie.text.al( ( cl != null ) ? cl.toString() + "\n" : "\n",
				fontNormal ));
			
			cell.add( new com.lowagie.text.al( bundle.getString( "order.objName.label" ) + ": ",
					fontSmallBold ));
			cell.add( new com.lowagie.text.al( order.getReference(),
					fontNormal ));	

			cell.a( 0 );
			cell.o( 2 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new com.lowagie.text.al( "" ));
			cell.o( 2 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new com.lowagie.text.al( bundle.getString( "order.objCount.label" ) + ": ",
			fontSmallBold ));
			cell.add( new com.lowagie.text.al( 
				order.getNumber() + "\n", 
				fontSmallBold ));
			cell.add( new com.lowagie.text.al( bundle.getString( "order.objWeight.label" ) + ": ",
					fontSmallBold ));

			// getCopies is divided by 1000 before " kg" is appended, so 2500 is formatted as 2.5.
			cell.add( new com.lowagie.text.al( 
				system.decimalFormat.format( order.getCopies() / 1000f ) + " kg \n",
				fontNormal ));	

			cell.add( new com.lowagie.text.al(
				bundle.getString( "order.objSize.label" ) + ": ",
				fontSmallBold ));
			cell.add( new com.lowagie.text.al( 
				order.getDimensions(), 
				fontSmall ));
			cell.a( 0 );
			cell.o( 2 );
			table.b( cell );
			
			int flags = order.getFlags();
			cell = new com.lowagie.text.d( new com.lowagie.text.al( 
				bundle.getString( "order.remarks.label" ) + ":\n",
				fontSmallBold ));
			// The remarks follow the same rules as the first page. Flags 1 and 4 always apply; the
			// emailed remark and flags 0x10 and 0x20 apply only to type 0.
			if(( flags & 1 ) != 0 )
				cell.add( new com.lowagie.text.al( 
					bundle.getString( "order.remark0.msg" ) + "\n",
					fontSmall ));
			if(( flags & 4 ) != 0 )
				cell.add( new com.lowagie.text.al( 
					bundle.getString( "order.remark1.msg" ) + "\n",
					fontSmall ));	
					
			if( order.getType() == 0 ) {
				if( order.isEmailed()) {
					cell.add( new com.lowagie.text.al( 
						bundle.getString( "order.remark2.msg" ) + "\n",
						fontSmall ));
				}
				if(( flags & 0x10 ) != 0 ) {
					cell.add( new com.lowagie.text.al(
						bundle.getString( "order.remark3.msg" ) + "\n",
						fontSmall ));
				}
				
				if(( flags & 0x20 ) != 0 ) {
					cell.add( new com.lowagie.text.al( 
						bundle.getString( "order.remark4.msg" ) + "\n",
						fontSmall ));
				}
			}
			cell.a( 0 );
			cell.c( 3 );
			cell.o( 0 );
			table.b( cell );
			
			document.a( table );
			
			float descent = wr.C().A();
			com.lowagie.text.am area = document.r();
			float png = area.aj() - 164f - descent;
			
			com.lowagie.text.v img =
				com.lowagie.text.v.a( order.getPreview(), null );
				
			img.a(1);
			img.d( 440f, png );
			
			img.a(( area.e()) / 2 - img.t() / 2, 160f );
			document.a( img );
		} catch( java.io.IOException ex ) {
			ex.printStackTrace();
		} catch( java.util.MissingResourceException mr ) {}
	}
	
	/**
	 * Draws the front and side views, each on its own page. Both use the one scale computed from
	 * all entries for a 440 by 400 box, so the two views match in size.
	 */
	private void addViews( 
		com.lowagie.text.j document,
		Locale oldLocale,
		Order order ) 
		throws com.lowagie.text.k {
		ResourceBundle bundle = 
			ResourceBundle.getBundle( "UI", oldLocale );
		
		try {
			ArrayList mainObjects = system.getEntries();
			ArrayList overlays = system.getSecondaryEntries();
			ArrayList all = new ArrayList();
			double scale = system.computeLayoutScale(
				mainObjects,
				overlays,
				all,
				440,
				400 );
			
			addHeading( document, bundle.getString( "order.frontView" ));
			// The template is A4 in points, 595 by 842, and is placed at the page origin.
			hh sideView = directContent.h( 595, 842 );
			Graphics2D gfx = sideView.k( 595, 842 );
			
			system.paintLayer( gfx, mainObjects, scale, oldLocale, 100, 700 );
			gfx.dispose();
			directContent.a( sideView, 0, 0 );
			
			addHeading( document, bundle.getString( "order.sideView" ));
			sideView = directContent.h( 595, 842 );
			gfx = sideView.k( 595, 842 );
			system.paintOverlay( gfx, overlays, scale, oldLocale, 100, 700 );
			gfx.dispose();
			directContent.a( sideView, 0, 0 );
		} catch( java.util.MissingResourceException mr ) {}
		
	}
	
	/**
	 * Starts a new page with a full-width title row whose right cell is left empty.
	 */
	private void addHeading( 
		com.lowagie.text.j document,
		String heading ) 
		throws com.lowagie.text.k {
		document.c();
		com.lowagie.text.aw table = 
			new com.lowagie.text.aw( 2 );
		table.b( true );
		table.o( 0 );//sides hidden
		table.a( 3f );		
		table.b( 0f );
		
		table.a( new int[]{ 220, 220 } );
		
		com.lowagie.text.d cell = new com.lowagie.text.d( new com.lowagie.text.al(
			heading,
			fontTitle ));
		cell.a( 0 );
		cell.o( 2 );
		table.b( cell );
		
		cell = new com.lowagie.text.d( new com.lowagie.text.al());
		cell.a( 2 );
		cell.o( 2 );
		table.b( cell );
		
		table.d( 0f );
		document.a( table );
	}
	
	/**
	 * Lists every store item, numbered from 1 in sorted order. The German packing checklist is
	 * drawn only when grouped is true and the locale language is German.
	 */
	private void addItemList( 
		com.lowagie.text.j document,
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
				com.lowagie.text.pdf.bb hand = new com.lowagie.text.pdf.bb(
					directContent );
				com.lowagie.text.al al = new com.lowagie.text.al( "\u00dcbergabe an den Packbereich\n", 
					fontMedium );
				al.add( "am:                      von:\n" );
				al.add( "Auftrag gepackt\n" );
				al.add( "von:\n" );
				al.add( "Auftrag verpackt und kontrolliert\n" );
				al.add( "am:                      von:\n" );
				hand.a(
					al, 400f, 722f, 550f, 818f, 12f, 
					0 );
				
				hand.j();
			}
			com.lowagie.text.aw table = 
				new com.lowagie.text.aw( 2 );
			table.b( true );
			table.o( 0 );//sides hidden
			table.a( 3f );		
			table.b( 0f );
			
			table.a( new int[]{ 220, 220 } );
			
			com.lowagie.text.d cellULeft = new com.lowagie.text.d( new com.lowagie.text.al(
				bundle.getString( grouped ? 
					"order.list.label" : "order.ungroupedList.label" ),
				fontTitle ));
			cellULeft.a( 0 );
			cellULeft.o( 2 );
			table.b( cellULeft );
			
			com.lowagie.text.d cellBlindRight = new com.lowagie.text.d( new com.lowagie.text.al());
			cellBlindRight.a( 2 );
			cellBlindRight.o( 2 );
			table.b( cellBlindRight );
			
			com.lowagie.text.d cellTopLRight = new com.lowagie.text.d( new com.lowagie.text.al( 
				bundle.getString( "order.material.label" ) + ": ",
				fontSmallBold ));
			cellTopLRight.add( new com.lowagie.text.al( bundle.getString( 
				"barMaterial_" + System180.codeOf( SceneView.getMetalType()) ),
				fontNormal ));
			cellTopLRight.a( 0 );
			cellTopLRight.o( 0 );
			table.b( cellTopLRight );
			com.lowagie.text.d cellTopRight = new com.lowagie.text.d( new com.lowagie.text.al( bundle.getString( "order.price_de.label" )
				+ ": " 
				+ system.getDisplayVersion(),
				fontNormal ));
			cellTopRight.a( 2 );
			cellTopRight.o( 0 );
			table.b( cellTopRight );
			
			table.d( 0f );
			document.a( table );
			
			table = new com.lowagie.text.aw( 3 );
			table.b( true );
			table.o( 0 );
			table.a( 3f );		
			table.b( 0f );
			
			table.a( new int[]{ 234, 16, 234 } );
			
			com.lowagie.text.d cellLeft = new com.lowagie.text.d( new 
				com.lowagie.text.al( bundle.getString( "order.orderNumber.label" ) + ": ",
					fontSmallBold ));
			cellLeft.add( new com.lowagie.text.al( order.getName() + "\n",
				fontNormal ));
			
			cellLeft.add( new com.lowagie.text.al( 
				bundle.getString( "order.client.label" ) + ": ",
				fontSmallBold ));
			
			Object cl = order.getComment();
			cellLeft.add( new com.lowagie.text.al( ( cl != null ) ? cl.toString() + "\n" : "\n",
				fontNormal ));
			
			cellLeft.add( new com.lowagie.text.al( bundle.getString( "order.objName.label" ) + ": ",
					fontSmallBold ));
			cellLeft.add( new com.lowagie.text.al( order.getReference(),
					fontNormal ));	

			cellLeft.a( 0 );
			cellLeft.o( 0 );
			table.b( cellLeft );
			
			cellBlindRight = new com.lowagie.text.d( new com.lowagie.text.al( ""));
			cellBlindRight.o( 0 );
			table.b( cellBlindRight );
			
			com.lowagie.text.d cellRRight = new com.lowagie.text.d( new com.lowagie.text.al( 
				bundle.getString( "order.objCount.label" ) + ": ",
				fontSmallBold ));
			cellRRight.add( new com.lowagie.text.al( 
				order.getNumber() + "\n",
				fontSmallBold ));
			
			cellRRight.add( new com.lowagie.text.al( bundle.getString( "order.objWeight.label" ) + ": ",
				fontSmallBold ));
			cellRRight.add( new com.lowagie.text.al( 
				system.decimalFormat.format( order.getCopies() / 1000f ) + " kg \n",
				fontNormal ));	
				
			cellRRight.add( new com.lowagie.text.al(
				bundle.getString( "order.objSize.label" ) + ": ",
				fontSmallBold ));
			cellRRight.add( new com.lowagie.text.al( 
				order.getDimensions(), 
				fontSmall ));
			cellRRight.a( 0 );
			cellRRight.o( 0 );
			table.b( cellRRight );
			
			document.a( table );
			
			table = new com.lowagie.text.aw( 8 );
			table.b( true );
			table.o( 0 );
			table.a( 2f );
			table.b( 0f );
			
			// Every item row must add exactly eight cells, one for each entry of this width array.
			table.a( new int[]{ 23, 12, 30, 23, 22, 195, 50, 30 } );
			
			com.lowagie.text.d cell = new com.lowagie.text.d( new 
				com.lowagie.text.al( bundle.getString( "order.list.position.label" ),
				fontMediumBold ));
			cell.c( 2 );
			cell.a( 1 );
			cell.o( 2 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new com.lowagie.text.al( "",
					fontMediumBold ) );
			cell.a( 1 );
			cell.o( 2 );
			table.b( cell );	
			
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al( bundle.getString( "order.list.count.label" ),
				fontMediumBold ));
			cell.c( 2 );
			cell.a( 1 );
			cell.o( 2 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new 
				com.lowagie.text.al( bundle.getString( "order.list.description.label" ),
				fontMediumBold ));
			cell.a( 0 );
			cell.o( 2 );
			table.b( cell );
			
			cell = new com.lowagie.text.d( new com.lowagie.text.al( "", 
				fontMediumBold ));
			cell.c( 2 );
			cell.a( 1 );
			cell.o( 2 );
			table.b( cell );
			
			table.m();
			ArrayList<OrderItem> items = system.loadStore.getItems();
			// Collections.sort reorders the list returned by getItems in place.
			Collections.sort ( items, new SortOrderComparator());
			for( int i = 0; i < items.size(); i++ ) {
				OrderItem item = items.get( i );
				
				cell = new com.lowagie.text.d( new com.lowagie.text.al( "" + ( i + 1 ) + "", 
					fontNormal ));
				cell.b( 0x05 );
				cell.a( 2 );
				cell.v( 0.2f );
				cell.o( 2 );
				table.b( cell );
				
				cell = new com.lowagie.text.d();
				cell.b( 0x05 );
				cell.a( 2 );
				cell.v( 0.2f );
				cell.o( 2 );
				table.b( cell );
				
				cell = new com.lowagie.text.d( 
					new com.lowagie.text.g( checkboxImage, 0, -2 ));
				cell.b( 0x05 );
				cell.a( 1 );
				cell.v( 0.2f );
				cell.o( 2 );
				table.b( cell );
				
				cell = new com.lowagie.text.d( new com.lowagie.text.al( new Integer( item.getCount() ).toString(), 
					fontNormal ));
				cell.b( 0x05 );
				cell.a( 2 );
				cell.v( 0.2f );
				cell.o( 2 );
				table.b( cell );
				
				cell = new com.lowagie.text.d();
				cell.b( 0x05 );
				cell.a( 2 );
				cell.v( 0.2f );
				cell.o( 2 );
				table.b( cell );
				
				item.record.refresh();
				cell = new com.lowagie.text.d( new com.lowagie.text.al( item.getLabel( oldLocale ), 
					fontNormal ));
				cell.b( 0x05 );
				cell.a( 0 );
				cell.v( 0.2f );
				cell.o( 2 );
				table.b( cell );
				
				item.record.refresh();
				cell = new com.lowagie.text.d( new com.lowagie.text.al( item.getDetail(),
					fontNormal ));
				cell.b( 0x05 );
				cell.a( 2 );
				cell.v( 0.2f );
				cell.o( 2 );
				table.b( cell );
				
				cell = new com.lowagie.text.d( new 
					com.lowagie.text.g( checkboxImage, 0, -2 ));
				cell.b( 0x05 );
				cell.a( 1 );
				cell.v( 0.2f );
				cell.o( 2 );
				table.b( cell );
			}
			document.a( table );
		} catch( com.lowagie.text.k e ) {
			e.printStackTrace();
		} catch( java.util.MissingResourceException mr ) {}
	}
	
	/**
	 * Adds one row in the same eight-cell order as the loop in addItemList. The product argument
	 * is not placed in any cell.
	 */
	private void addItemRow( com.lowagie.text.aw table,
		String product,
		int number, 
		String position, 
		String name,
		String description ) throws c_2 {
		com.lowagie.text.d cell = new com.lowagie.text.d( new com.lowagie.text.al( position + "", 
			fontNormal ));
		cell.b( 0x05 );
		cell.a( 0 );
		cell.v( 0.2f );
		cell.o( 2 );
		table.b( cell );	
				
		cell = new com.lowagie.text.d();
		cell.b( 0x05 );
		cell.a( 2 );
		cell.v( 0.2f );
		cell.o( 2 );
		table.b( cell );
				
		cell = new com.lowagie.text.d( 
			new com.lowagie.text.g( checkboxImage, 0, -2 ));
		cell.b( 0x05 );
		cell.a( 1 );
		cell.v( 0.2f );
		cell.o( 2 );
		table.b( cell );
				
		cell = new com.lowagie.text.d( new com.lowagie.text.al( number + "", 
			fontNormal ));
		cell.b( 0x05 );
		cell.a( 2 );
		cell.v( 0.2f );
		cell.o( 2 );
		table.b( cell );
				
		cell = new com.lowagie.text.d();
		cell.b( 0x05 );
		cell.a( 2 );
		cell.v( 0.2f );
		cell.o( 2 );
		table.b( cell );
	
		cell = new com.lowagie.text.d( new com.lowagie.text.al( name, 
			fontNormal ));
		cell.b( 0x05 );
		cell.a( 0 );
		cell.v( 0.2f );
		cell.o( 2 );
		table.b( cell );
		cell = new com.lowagie.text.d( new com.lowagie.text.al( description,
			fontNormal ));
		cell.b( 0x05 );
		cell.a( 2 );
		cell.v( 0.2f );
		cell.o( 2 );
		table.b( cell );
		
		cell = new com.lowagie.text.d( new 
			com.lowagie.text.g( checkboxImage, 0, -2 ));
		cell.b( 0x05 );
		cell.a( 1 );
		cell.v( 0.2f );
		cell.o( 2 );
		table.b( cell );
	}
	
	/**
	 * Sets directContent and pageTemplate. If font loading fails first, both stay null, and c(hl,
	 * j) then skips stamping the template.
	 */
	public void a( hl wr, com.lowagie.text.j document ) {
		try {
			baseFont = com.lowagie.text.pdf.aa.a( "Helvetica",
				"Cp1252", false );
			directContent = wr.z();
			pageTemplate = directContent.h( 595, 842 );
		} catch( com.lowagie.text.k de ) {
			de.printStackTrace();
		}
		catch( java.io.IOException ioe ) {
			ioe.printStackTrace();
		}
	}
	
	//writes date, order name and total page count into the shared page template
	public void d( hl wr, com.lowagie.text.j document ) {
		try {
			com.lowagie.text.al al = new com.lowagie.text.al( "", fontMedium );
			al.add( headerText + "\n" );
			al.add( order.getName() + "\n" );
			al.add( String.valueOf( document.g() - 1 ));
			headerColumn.a( al, 209f, 698f, 539f, 734f, 12f, 2 );
			headerColumn.j();
		} catch( com.lowagie.text.k de ) {
			System.err.println( de.getMessage());
		}
	}
	
	public void b( hl wr, com.lowagie.text.j document ) {
	}
	
	//stamps the shared template and the page label on each page
	public void c( hl wr, com.lowagie.text.j document ) {
		if( directContent != null && pageTemplate != null ) {
			directContent.a( pageTemplate, 0, 0 );
		}
	
		// bundle and footerColumn are set by writeOrderPdf; this callback depends on that call
		// having run first.
		try {
			com.lowagie.text.al al = new com.lowagie.text.al( 
				bundle.getString( "order.page.label" ) + " " + document.g() + " / ",
				fontMedium );
			footerColumn.a( al, 209f, 698f, 530f, 734f, 36f, 2 );
			footerColumn.j();
			
		} catch( com.lowagie.text.k de ) {
			System.err.println( de.getMessage());
		}
	}
	
	public void a( hl wr, com.lowagie.text.j document, float height ) {
	}
	
	public void b( hl wr, com.lowagie.text.j document, float height ) {
	}

	public void a( hl wr, com.lowagie.text.j document, float height, com.lowagie.text.ak text ) {}
	
	public void c( hl wr, com.lowagie.text.j document, float height ) {}

	public void a(hl wr, com.lowagie.text.j document,
		float height, int align, com.lowagie.text.ak att) {}

	public void d( hl wr, com.lowagie.text.j document, float height ) {}			
			
	public void a( hl wr, com.lowagie.text.j document, com.lowagie.text.am rect, String text) {}
	
}
