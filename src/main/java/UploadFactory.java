import java.util.Hashtable;

/**
 * Makes the uploader for one local file and carries the upload out: the form fields come from
 * the target Share or Folder, and upload runs the uploader made last.
 */
class UploadFactory {
    private FileUploader uploader;

    FileUploader createUploader(MainApplet app, String path, String name, ResourceObject target) {
	uploader = new FileUploader(this, app, path, name, target);
	return uploader;
    }

    /**
     * The fields of the first request, without SNo and filename, which FileUploader adds. A Share
     * is written to at its root, named by the machine's path separator.
     */
    Hashtable formFieldsFor(ResourceObject target) {
	Share share;
	String dir;
	if (target instanceof Folder) {
	    share = ((Folder) target).getServerNode();
	    dir = ((Folder) target).getPath();
	} else {
	    share = (Share) target;
	    dir = share.getHost();
	}
	Machine machine = share.getSession();
	Hashtable fields = new Hashtable();
	fields.put("locale", AppSettings.domainName);
	fields.put("domain", machine.getDomain());
	fields.put("machine", machine.getMachineName());
	fields.put("type", machine.getMachineType());
	fields.put("username", share.getPath());
	fields.put("dir", dir);
	fields.put("VMS", share.getLabel());
	fields.put("pass", share.getPlatform());
	fields.put("machine_encoding", machine.getEncodingName());
	return fields;
    }

    /**
     * Runs the upload and tells whether it went through: the end marker -999 is counted on to
     * -998 only once the server has taken it.
     */
    boolean upload(MainApplet app, Hashtable fields) throws Exception {
	uploader.upload();
	return uploader.sequence == -998;
    }
}
