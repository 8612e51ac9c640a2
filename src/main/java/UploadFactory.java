import java.util.Hashtable;

/**
 * Makes the uploader for one local file and carries the upload out: the form fields come from
 * the target Share or Folder, and upload runs the uploader made last.
 */
class UploadFactory {
    /**
     * The uploader made last. upload works on it, so createUploader has to run first.
     */
    private FileUploader uploader;

    FileUploader createUploader(MainApplet app, String path, String name, ResourceObject target) {
	uploader = new FileUploader(this, app, path, name, target);
	return uploader;
    }

    /**
     * The fields of the first request, without SNo and filename, which FileUploader adds: the
     * keys of the target's listing request, with the locale in place of usersession and tmpdir.
     */
    Hashtable formFieldsFor(ResourceObject target) {
	// target has to be a Folder or a Share, or the cast fails.
	Hashtable fields = target instanceof Folder
	    ? ((Folder) target).buildRequestParams((Folder) target)
	    : ((Share) target).getRequestParameters((Share) target);
	fields.remove("usersession");
	fields.remove("tmpdir");
	fields.put("locale", AppSettings.locale);
	return fields;
    }

    /**
     * Runs the upload and tells whether it went through: the end marker -999 is counted on to
     * -998 only once the server has taken it.
     */
    boolean upload(MainApplet app, Hashtable fields) throws Exception {
	// Throws NullPointerException when no uploader has been made.
	uploader.upload();
	return uploader.sequence == -998;
    }
}
