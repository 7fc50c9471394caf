/*
 * Reads a user's organization audit data from one JSON object into string fields, with every
 * missing value stored as "". Static helpers translate the user type between the code that is
 * uploaded and the text shown, and supply copies of the lists of shown user types and certificate
 * types.
 */
package com.dalrator.sdk.helpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The organization data a user submitted for the certification audit ("organization" of the
 * user info), under the keys AuditModule posts. userType is the upload code of the user type;
 * getShowUserType/getUploadUserType translate between code and the text shown.
 */
public class UserAuditInfo {
	/**
	 * SHOW_USER_TYPES and UPLOAD_USER_TYPES are parallel: the code at index i belongs to the text
	 * at index i, so both arrays must keep the same length and order.
	 */
	private static final String[] SHOW_USER_TYPES = { "新用户", "老用户" };
	private static final String[] UPLOAD_USER_TYPES = { "0", "1" };
	/**
	 * The certificate types are only handed out as a list; no code here translates them.
	 */
	private static final String[] CERTIFICATE_TYPES = { "新办", "续期", "变更" };

	/**
	 * All fields start as "", so a getter never returns null.
	 */
	private String userType = "";
	private String certificateType = "";
	private String organizationName = "";
	private String legalRepresentative = "";
	private String organizationPhone = "";
	private String organizationAddres = "";
	private String zipCode = "";
	private String contactName = "";
	private String contactID = "";
	private String contactEmail = "";
	private String contactPhone = "";
	private String businessRegisterID = "";
	private String organizationID = "";
	private String taxRegistrationID = "";
	private String computerID = "";
	private String otherCertificateName = "";
	private String otherCertificateID = "";
	private String imgForm = "";

	/** Null when the text is not a JSON object; absent or null keys read as "". */
	public static UserAuditInfo getUserAuditInfoFromJson(String json) {
		// The JSONObject constructor throws JSONException for text that is not an object, and that
		// case returns null.
		try {
			JSONObject jo = new JSONObject(json);
			UserAuditInfo info = new UserAuditInfo();
			info.userType = value(jo, "userType");
			info.certificateType = value(jo, "certificateType");
			info.organizationName = value(jo, "organizationName");
			info.legalRepresentative = value(jo, "legalRepresentative");
			info.organizationPhone = value(jo, "organizationPhone");
			info.organizationAddres = value(jo, "organizationAddres");
			info.zipCode = value(jo, "zipCode");
			info.contactName = value(jo, "contactName");
			info.contactID = value(jo, "contactID");
			info.contactEmail = value(jo, "contactEmail");
			info.contactPhone = value(jo, "contactPhone");
			info.businessRegisterID = value(jo, "businessRegisterID");
			info.organizationID = value(jo, "organizationID");
			info.taxRegistrationID = value(jo, "taxRegistrationID");
			info.computerID = value(jo, "computerID");
			info.otherCertificateName = value(jo, "otherCertificateName");
			info.otherCertificateID = value(jo, "otherCertificateID");
			info.imgForm = value(jo, "imgForm");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	private static String value(JSONObject jo, String key) {
		// isNull is true both for an absent key and for a JSON null. Without this check,
		// org.json's optString would return the text "null" for a JSON null. Non-string values
		// come back as text, so a number 5 reads as "5".
		return jo.isNull(key) ? "" : jo.optString(key, "");
	}

	public static String[] getShowUserType() {
		// Returns a copy, so a caller cannot change the shared array.
		return SHOW_USER_TYPES.clone();
	}

	/** The text of an upload code; null for an unknown code. */
	public static String getShowUserType(String uploadUserType) {
		// A linear search over the codes. "1" matches index 1 and returns the second shown text. A
		// null or unknown code matches nothing and returns null.
		for (int i = 0; i < UPLOAD_USER_TYPES.length; i++) {
			if (UPLOAD_USER_TYPES[i].equals(uploadUserType)) {
				return SHOW_USER_TYPES[i];
			}
		}
		return null;
	}

	/** The upload code of a shown text; "" for an unknown text. */
	public static String getUploadUserType(String showUserType) {
		// The reverse lookup. An unknown or null text returns "" rather than null, unlike the
		// other direction.
		for (int i = 0; i < SHOW_USER_TYPES.length; i++) {
			if (SHOW_USER_TYPES[i].equals(showUserType)) {
				return UPLOAD_USER_TYPES[i];
			}
		}
		return "";
	}

	public static String[] getSertificateTypes() {
		// Returns a copy, so callers cannot reorder the shared list.
		return CERTIFICATE_TYPES.clone();
	}

	/**
	 * The upload code, not the shown text; pass it to getShowUserType for display.
	 */
	public String getUserType() {
		return userType;
	}

	public String getCertificateType() {
		return certificateType;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public String getLegalRepresentative() {
		return legalRepresentative;
	}

	public String getOrganizationPhone() {
		return organizationPhone;
	}

	public String getOrganizationAddres() {
		return organizationAddres;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactID() {
		return contactID;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getBusinessRegisterID() {
		return businessRegisterID;
	}

	public String getOrganizationID() {
		return organizationID;
	}

	public String getTaxRegistrationID() {
		return taxRegistrationID;
	}

	public String getComputerID() {
		return computerID;
	}

	public String getOtherCertificateName() {
		return otherCertificateName;
	}

	public String getOtherCertificateID() {
		return otherCertificateID;
	}

	public String getImgForm() {
		return imgForm;
	}
}
