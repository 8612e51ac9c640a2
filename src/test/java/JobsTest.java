import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** One test a job, through the applet as the host starts it, against the stand-in. */
class JobsTest extends AppletTestBase
{
	List<String> labels(TreeModel node)
	{
		List<String> labels = new ArrayList<String>();
		for (Object child : node.getChildren())
			labels.add(((TreeModel) child).getLabel());
		return labels;
	}

	Snapshot node(String... path)
	{
		Snapshot node = frame.treeView.getTree().getRoot();
		for (String label : path)
		{
			Snapshot parent = node;
			node = null;
			for (Object child : parent.getChildren())
				if (((TreeModel) child).getLabel().equals(label))
					node = (Snapshot) child;
			assertNotNull(node, label);
		}
		return node;
	}

	@Test
	void startShowsTheMachinesAndSharesOfTheHostData()
	{
		init();
		assertTrue(frame.isShowing());
		assertEquals(List.of("alpha", "beta"), labels(frame.treeView.getTree().getRoot()));
		assertEquals(List.of("docs"), labels(node("alpha")));
		assertEquals(List.of("home"), labels(node("beta")));
	}

	@Test
	void browseAShareAndAFolder()
	{
		init();
		clickNode(node("alpha", "docs"), 2);
		await("the share's files", () -> fileNames().contains("readme.txt"));
		System.out.println("FILES " + fileNames() + " TREE " + labels(node("alpha", "docs")));
	}
}
