/*
 * Runs one session through the proxy from start to finish. It logs on, then prints the user's
 * groups and the applications whose hasRights flag is set. It then creates a folder, exports a
 * document into it, lists the folder and downloads the document back before closing the session.
 * The logon token from openSession is used by each session facade call and yields the
 * InternalSessionInfo that the folder and document facades take, so openSession must come first
 * and closeSession last.
 */
import com.bo.repo_proxy.BlobChunks;
import com.bo.repo_proxy.DocumentFacade;
import com.bo.repo_proxy.FolderFacade;
import com.bo.repo_proxy.InternalSessionInfo;
import com.bo.repo_proxy.RepositoryProxy;
import com.bo.repo_proxy.SessionFacade;
import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.Document;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.bo.repo_proxy.serialization.WIDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A caller of repo_proxy, against the repository stand-in of stubs/ (see README.md):
 *   mvn -B package && java -cp target/classes example/Example.java
 */
public class Example {
    public static void main(String[] args) throws Exception {
        RepositoryProxy proxy = new RepositoryProxy();
        SessionFacade sessions = proxy.getSessionFacade();

        // The token returned here is passed to getUserGroups, getApplicationObjects,
        // getSessionRegistry and finally closeSession.
        SessionInfo session = sessions.openSession(new SessionSpec().userName("jdoe").userPass("jdoe-pass"));
        String token = session.logonToken();
        System.out.println("user: " + session.userName() + " (id " + session.userId() + ") on " + session.domain());

        UserGroups groups = sessions.getUserGroups(token);
        // The groups map is untyped, so each value is cast to UserGroup; the keys are not used.
        for (Object group : groups.groups.items.values()) {
            System.out.println("group: " + ((UserGroup) group).groupName);
        }

        // The applications of this session are filtered by the user id taken from the same
        // session, and the untyped items are cast one by one.
        for (Object item : sessions.extractApplicationsByUser(sessions.getApplicationObjects(token), session.userId())) {
            Application application = (Application) item;
            // the application root also holds the folder of universes and connections (object type 1)
            if (application.hasRights && application.repoObjectType != 1) {
                System.out.println("application: " + application.name);
            }
        }

        // the other facades take the session's InternalSessionInfo
        InternalSessionInfo info = proxy.getSessionRegistry(token);
        FolderFacade folders = proxy.getFolderFacade();
        FolderSpec spec = new FolderSpec();
        spec.action = FolderSpec.CREATE_ACTION;
        spec.type = 1;
        spec.parentId = 23;
        spec.name = "Example reports";
        // The new folder's id serves as the report's parent and as the folder listed after the
        // export.
        int folderId = folders.manageFolder(info, spec).folderId;
        System.out.println("folder: " + folders.getFolderInfo(info, folderId, false).folderPath);

        // a Web Intelligence document exported into the folder, listed, and its content downloaded back
        DocumentFacade documents = proxy.getDocumentFacade();
        WIDocument report = new WIDocument();
        report.name = "Quarterly sales";
        report.parentId = folderId;
        // The byte array's length, 5 for "Q1 42" in UTF-8, is passed to exportDocument with the
        // stream.
        byte[] content = "Q1 42".getBytes(StandardCharsets.UTF_8);
        int reportId = documents.exportDocument(info, report, content.length, new ByteArrayInputStream(content));
        for (Object item : documents.getDocumentList(info, folderId, 2, false).collection) {
            System.out.println("document: " + ((Document) item).getName() + " (id " + ((Document) item).getId() + ")");
        }
        BlobChunks chunks = documents.importDocument(info, new ObjectIdentifier(reportId));
        ByteArrayOutputStream downloaded = new ByteArrayOutputStream();
        // Chunks are appended in the order they arrive and decoded with UTF-8, the charset the
        // content was encoded with before the export.
        while (chunks.hasMoreChunks()) {
            downloaded.write(chunks.getNextChunk());
        }
        chunks.close();
        System.out.println("content: " + downloaded.toString(StandardCharsets.UTF_8));

        // The session is closed only after the last call that took info.
        sessions.closeSession(token);
        System.out.println("session closed");
    }
}
