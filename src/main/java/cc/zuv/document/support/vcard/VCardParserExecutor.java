/*
 * Exercises the ez-vcard library directly: write builds a card and prints it as vCard 4.0 text,
 * read parses such text back, and write_file and read_file do the same with files on disk. The
 * tests share no state and check results only through the log.
 */
package cc.zuv.document.support.vcard;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.property.FormattedName;
import ezvcard.property.StructuredName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * Silences deprecation warnings for the ez-vcard calls made in this class's tests.
 */
@SuppressWarnings("deprecation")
public class VCardParserExecutor {
	private static final Logger log = LoggerFactory.getLogger(VCardParserExecutor.class);

	@BeforeMethod
	public void initial() {
		log.info("[initial]");
	}

	@AfterMethod
	public void destroy() {
		log.info("[destroy]");
	}

	@Test
	public void test() {
		log.info("[test]");
	}

	@Test
	public void write() {
		log.info("[write]");
		VCard vcard = new VCard();
		StructuredName n = new StructuredName();
		n.setFamily("Doe");
		n.setGiven("Jonathan");
		// Prefixes are held as a list and added to, not set. In the N value they take the fourth
		// field, as the text in the read test shows.
		n.getPrefixes().add("Mr");
		vcard.setStructuredName(n);
		vcard.setFormattedName("John Doe");
		// go() with no argument returns the serialized card as a string and writes it nowhere.
		String str = Ezvcard.write(vcard).version(VCardVersion.V4_0).go();
		log.info("result {}", str);
	}

	@Test
	public void read() {
		log.info("[read]");
		String str = "BEGIN:VCARD\r\n" + "VERSION:4.0\r\n" + "N:Doe;Jonathan;;Mr;\r\n" + "FN:John Doe\r\n" + "END:VCARD\r\n";
		// first() keeps only the first parsed card, and the literal above holds exactly one.
		VCard vcard = Ezvcard.parse(str).first();
		// Get FN
		FormattedName fn = vcard.getFormattedName();
		String fullName = fn.getValue(); // "John Doe"
		// Get last name
		StructuredName n = vcard.getStructuredName();
		String lastName = n.getFamily(); // "Doe"
		log.info("fullname {}", fullName);
		log.info("lastname {}", lastName);
	}

	@Test
	public void write_file() throws IOException {
		log.info("[write_file]");
		List<VCard> vcards = new ArrayList<VCard>();
		// The ten cards differ only in their given name, which ends in the digits 0 to 9, so each
		// card can be told apart in the output.
		for (int i = 0; i < 10; i++) {
			VCard vcard = new VCard();
			StructuredName n = new StructuredName();
			n.setFamily("House");
			n.setGiven("Gregory" + i);
			n.getPrefixes().add("Dr");
			n.getSuffixes().add("MD");
			vcard.setStructuredName(n);
			vcard.setFormattedName("Dr. Gregory House M.D.");
			vcards.add(vcard);
		}
		File file = new File("/zuv/tmp/vcards.vcf");
		// Passing the list writes all ten cards into one file, one after another.
		Ezvcard.write(vcards).go(file);
	}

	@Test
	public void read_file() throws IOException {
		log.info("[read_file]");
		File file = new File("/zuv/tmp/vcard.vcf");
		// all() returns every card parsed from the file, so a file with several cards logs one
		// name pair per card.
		List<VCard> cards = Ezvcard.parse(file).all();
		for (VCard card : cards) {
			// Get FN
			FormattedName fn = card.getFormattedName();
			String fullName = fn.getValue();
			// Get last name
			StructuredName n = card.getStructuredName();
			String lastName = n.getFamily();
			log.info("fullname {}", fullName);
			log.info("lastname {}", lastName);
		}
	}

}
