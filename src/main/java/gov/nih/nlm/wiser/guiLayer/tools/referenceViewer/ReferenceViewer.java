/*
 * Hosts one reference screen in a single frame, showing either a reference document or a topic
 * list. onCreate reads the topic type, topic title and file name, either from the attributes of an
 * XML "toolArgument" string (via parseArgs) or from separate intent extras. It then calls the
 * string overload of displayReferenceFragment, which resolves the type and either looks up a topic
 * for the topic overload or finds a document by file name. List clicks in a topic screen return
 * here through onItemClick and push the next screen onto the back stack. createDocFragment is the
 * hook subclasses use to supply their own document fragment.
 */
package gov.nih.nlm.wiser.guiLayer.tools.referenceViewer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import gov.nih.nlm.wiser.R;
import gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer.ReferenceDocumentFragment;
import gov.nih.nlm.wiser.common.guiLayer.tools.referenceViewer.ReferenceTopicFragment;
import gov.nih.nlm.wiser.common.guiLayer.util.DbActionBarActivity;
import gov.nih.nlm.wiser.guiLayer.tools.Tool;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceDocument;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopic;
import gov.nih.nlm.wiser.referenceEngine.data.ReferenceTopicType;

import java.io.StringReader;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A simple shell containing just the main fragment, and can be launched from different places with different arguments
 */
public class ReferenceViewer extends DbActionBarActivity implements Tool, AdapterView.OnItemClickListener {

    /////////////
    // Constants

    private static final String TAG = "ReferenceViewer";

    /** Intent extra identifier for the topic type */
    public static final String EXTRA_TOPIC_TYPE = "ExtraTopicType";

    /** Intent extra identifier for the topic title */
    public static final String EXTRA_TOPIC_TITLE = "ExtraTopic";

    /** Intent extra identifier for the file name */
    public static final String EXTRA_FILE_NAME = "ExtraFileName";

    /** tag used when launching via a tool reference */
    public static final String TOPIC_TYPE_TAG = "TopicType";

    /** tag used when launching via a tool reference */
    public static final String TOPIC_TITLE_TAG = "TopicTitle";

    /** tag used when launching via a tool reference */
    public static final String FILE_NAME_TAG = "FileName";


    /////////////
    // Overrides

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.basic_frame_view);

        String topicType = null;
        String topic = null;
        String file = null;
        Intent intent = getIntent();
        // When "toolArgument" is present the separate extras are ignored; any attribute missing
        // from the XML leaves its value null.
        if (intent.hasExtra("toolArgument")) {
            String argString = intent.getStringExtra("toolArgument");
            Dictionary<String,String> args = parseArgs(argString);
            file = args.get(FILE_NAME_TAG);
            topicType = args.get(TOPIC_TYPE_TAG);
            topic = args.get(TOPIC_TITLE_TAG);
        } else {
            topicType = intent.getStringExtra(EXTRA_TOPIC_TYPE);
            topic = intent.getStringExtra(EXTRA_TOPIC_TITLE);
            file = intent.getStringExtra(EXTRA_FILE_NAME);
        }
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Log.d(TAG, "Number of backstack entries: "+ count);

        // The first screen is added only when the back stack is empty, and without a back-stack
        // entry, so it is the base that later entries return to.
        if (count == 0) {
            displayReferenceFragment(topicType, topic, file, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The adapter must hold ReferenceTopic items or this cast throws; clicked topics are added
        // to the back stack so back returns to the list.
        ReferenceTopic topic = (ReferenceTopic)adapterView.getItemAtPosition(position);
        displayReferenceFragment(topic, true);
    }

    //////////
    // Methods

    public void displayReferenceFragment(String topicTypeStr, String topicTitle, String file, boolean addToBackStack) {
        ReferenceTopicType topicType = ReferenceTopicType.Companion.find(topicTypeStr);
        // An unknown or null type string shows nothing.
        if (topicType != null) {
            // A title takes the topic path even if a file is given; a missing file also takes it,
            // so type with no title and no file calls retrieve(type, null). Only a null title with
            // a file name reaches the document lookup.
            if (topicTitle != null || file == null) {
                ReferenceTopic topic = ReferenceTopic.Companion.retrieve(topicType, topicTitle);
                displayReferenceFragment(topic, addToBackStack);
            } else {
                ReferenceDocument doc = ReferenceDocument.Companion.find(file, topicType);
                // If no document matches, the frame and title stay as they were.
                if (doc != null) {
                    ReferenceDocumentFragment fragment = createDocFragment();
                    fragment.setReferenceDocument(doc);
                    replaceFragment(fragment, R.id.basic_frame, addToBackStack);
                }
            }
        }
    }


    public void displayReferenceFragment(ReferenceTopic topic, boolean addToBackStack) {
        if (topic != null) {
            // A topic carrying its own document is shown as that document, and the title is not
            // changed here.
            if (topic.getRefDoc() != null) {
                ReferenceDocumentFragment fragment = createDocFragment();
                fragment.setReferenceDocument(topic.getRefDoc());
                replaceFragment(fragment, R.id.basic_frame, addToBackStack);
            } else {
                ReferenceTopicFragment fragment = new ReferenceTopicFragment();
                fragment.setTopic(topic);
                fragment.setTopicType(topic.getTopicType());
                replaceFragment(fragment, R.id.basic_frame, addToBackStack);
                setTitle(topic.getDisplayTitle());
            }
        }
    }

    /**
     * Each attribute of the parsed document's first child becomes an entry keyed by attribute
     * name, e.g. FileName="a" gives "a" under FILE_NAME_TAG.
     */
    private Dictionary<String,String> parseArgs(String argumentString) {
        Dictionary<String,String> args = new Hashtable<>();
        try {
            Document doc = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder()
                    .parse(new InputSource(new StringReader(argumentString)));
            Node root = doc.getFirstChild();
            NamedNodeMap attributes = root.getAttributes();
            for(int i=0; i<attributes.getLength(); i++) {
                Node attr = attributes.item(i);
                args.put(attr.getNodeName(), attr.getNodeValue());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return args;
    }

    /**
     * allow instantiation of an extension of ReferenceDocumentFragment
     * @return new ReferenceDocumentFragment
     */
    protected ReferenceDocumentFragment createDocFragment() {
        // Both display paths create document fragments only through this method.
        return new ReferenceDocumentFragment();
    }
}
