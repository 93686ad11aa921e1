/*
 * Read-only holder for one substance image: the image bytes, title, description, file name,
 * bibliography and an OID string, all set once through the constructor.
 */
package gov.nih.nlm.wiser.dataAccess.data;

public class SubstanceImage {
	
	public SubstanceImage(int substanceImageId, String title, String description, byte [] image, String fileName, Biblio bibliography, String oid) {
		mSubstanceImageId = substanceImageId;
		mTitle = title;
		mDescription = description;
		mImage = image;
		mFileName = fileName;
		mBibliography = bibliography;
		mOid = oid;
	}
	
	public int getSubstanceImageId() {
		return mSubstanceImageId;
	}
	
	public String getTitle() {
		return mTitle;
	}
	public String getDescription() {
		return mDescription;
	}
	/**
	 * Falls back to the full image when no thumbnail bytes are held, so callers get displayable
	 * bytes either way; the array is returned as stored.
	 */
	public byte [] getImageThumb() {
		if (mImageThumb == null) {
			return getImage();
		}
		else {
			return mImageThumb;
		}
	}
	public byte [] getImage() {
		return mImage;
	}
	public String getFileName() {
		return mFileName;
	}
	public Biblio getBibliography() {
		return mBibliography;
	}
	public String getOid() {
		return mOid;
	}
	
	private int mSubstanceImageId;
	private String mTitle;
	private String mDescription;
	private byte [] mImage;
	private byte [] mImageThumb;
	private String mFileName;
	private Biblio mBibliography;
	private String mOid;

}
