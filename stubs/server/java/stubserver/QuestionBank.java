/*
 * Stand-in for the backend's question banks (test and build use only): builds the SQLite files
 * question.db (Chinese) and wyquestion.db (Uyghur; the same questions) from the seed text
 * stubs/server/questions.txt, in the shape utils/DBOpenQuestion.java reads (api.md section 3).
 * Written from the app's readers, not from any server code.
 *
 * The stand-in server serves what it builds here; the build runs main() before aapt to make the
 * copies the app's assets hold (target/generated-assets, packed with -A):
 *   java -cp sqlite-jdbc.jar stubs/server/java/stubserver/QuestionBank.java questions.txt OUT_DIR
 * Needs only the JDK and org.xerial:sqlite-jdbc.
 *
 * Rows: every column the app reads; numbers as REAL, as the app expects ("2.0", optionType=2.0).
 * answer is a bitmask, A = 16, B = 32 ... H = 2048; a true/false question's 16 means "right".
 * Stems are DES (ECB, PKCS5 padding, key bytes of "DES_KEY_PLACEHOLDER" as DESKeySpec takes them)
 * and Base64, as ui/Hy_Examination_learningActivity.decryptPassword reads them, except category
 * TAXI, whose stems the app shows as they are.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class QuestionBank {
    public static final String[] FILES = {"question.db", "wyquestion.db"};
    private static final String KEY = "DES_KEY_PLACEHOLDER";
    private static final String BLANK = "（ ）";

    /** One row of the question table. */
    public static final class Row {
        public int qid, answer, optionType, chapterId;
        public String question, explains, category;
        public String[] options = new String[8];
    }

    private QuestionBank() {
    }

    /** The rows of every category, in order; qid counts from 1 over the whole bank. */
    public static List<Row> rows(List<String> lines) {
        Map<String, List<String[]>> pools = new LinkedHashMap<>();
        List<String[]> categories = new ArrayList<>();
        List<String[]> pool = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                pools.put(line.substring(1, line.indexOf(']')), pool = new ArrayList<>());
            } else if (line.startsWith("=")) {
                categories.add(line.substring(1).trim().split("\\s+"));
            } else {
                if (pool == null) throw new IllegalArgumentException("question outside a pool: " + line);
                pool.add(line.split("\\|", -1));
            }
        }
        List<Row> rows = new ArrayList<>();
        for (String[] c : categories) {
            boolean llr = c[c.length - 1].equals("@llr"); // two kinds of personnel: 2 single choice, 3 true/false
            int chapter = 0;
            for (String name : Arrays.copyOfRange(c, 1, llr ? c.length - 1 : c.length)) {
                List<String[]> questions = pools.get(name);
                if (questions == null) throw new IllegalArgumentException("no pool " + name);
                chapter++;
                List<Row> judgments = new ArrayList<>();
                for (String[] q : questions) {
                    if (q[0].equals("J")) { // statement, T or F, explanation
                        judgments.add(judgment(q[1], q[2].equals("T"), q[3], llr));
                        continue;
                    }
                    Row r = row(rows, c[0], chapter);
                    switch (q[0]) {
                        case "S": // stem with a blank, right option, three wrong ones, explanation
                            if (q.length != 7 || !q[1].contains(BLANK)) throw new IllegalArgumentException(String.join("|", q));
                            r.optionType = llr ? 2 : 1;
                            r.question = q[1];
                            int right = r.qid % 4;
                            for (int i = 0, wrong = 3; i < 4; i++) r.options[i] = i == right ? q[2] : q[wrong++];
                            r.answer = 16 << right;
                            r.explains = q[6];
                            // each one also makes a statement to judge: its blank filled with a right or a wrong option
                            boolean truth = r.qid % 2 == 0;
                            judgments.add(judgment(q[1].replace(BLANK, truth ? q[2] : q[3]), truth, q[6], llr));
                            break;
                        case "M": // stem, options, right letters, explanation
                            r.optionType = 2;
                            r.question = q[1];
                            for (int i = 2; i < q.length - 2; i++) r.options[i - 2] = q[i];
                            for (char letter : q[q.length - 2].toCharArray()) r.answer |= 16 << (letter - 'A');
                            r.explains = q[q.length - 1];
                            break;
                        default:
                            throw new IllegalArgumentException(String.join("|", q));
                    }
                }
                for (Row j : judgments) {
                    Row r = row(rows, c[0], chapter);
                    r.optionType = j.optionType;
                    r.question = j.question;
                    r.answer = j.answer;
                    r.explains = j.explains;
                    r.options = j.options;
                }
            }
        }
        return rows;
    }

    private static Row row(List<Row> rows, String category, int chapter) {
        Row r = new Row();
        r.qid = rows.isEmpty() ? 1 : rows.get(rows.size() - 1).qid + 1;
        r.category = category;
        r.chapterId = chapter;
        rows.add(r);
        return r;
    }

    /** A true/false question: type 0 leaves the options to the app; the LLR bank's type 3 names them. */
    private static Row judgment(String statement, boolean truth, String explains, boolean llr) {
        Row r = new Row();
        r.optionType = llr ? 3 : 0;
        r.question = statement;
        r.answer = truth ? 16 : 32;
        r.explains = explains;
        if (llr) {
            r.options[0] = "正确";
            r.options[1] = "错误";
        }
        return r;
    }

    /** The stem as the bank stores it. */
    public static String encrypt(String stem) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(stem.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A bank file's bytes; userVersion (PRAGMA user_version) tells the versions apart. */
    public static byte[] build(List<Row> rows, int userVersion) throws IOException {
        Path file = Files.createTempFile("question", ".db");
        try {
            Files.delete(file);
            try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + file)) {
                db.setAutoCommit(false);
                try (Statement s = db.createStatement()) {
                    s.execute("CREATE TABLE question (cqid INTEGER PRIMARY KEY AUTOINCREMENT, qid REAL NOT NULL,"
                            + " answer REAL NOT NULL, chapterId REAL NOT NULL, mediaType REAL NOT NULL, explains TEXT,"
                            + " optionA TEXT, optionB TEXT, optionC TEXT, optionD TEXT, optionE TEXT, optionF TEXT,"
                            + " optionG TEXT, optionH TEXT, optionType REAL NOT NULL, question TEXT NOT NULL,"
                            + " questionId REAL NOT NULL, category TEXT NOT NULL)");
                    s.execute("CREATE INDEX question_category ON question(category)");
                    s.execute("PRAGMA user_version = " + userVersion);
                }
                try (PreparedStatement p = db.prepareStatement("INSERT INTO question (qid, answer, chapterId, mediaType,"
                        + " explains, optionA, optionB, optionC, optionD, optionE, optionF, optionG, optionH, optionType,"
                        + " question, questionId, category) VALUES (?,?,?,0,?,?,?,?,?,?,?,?,?,?,?,?,?)")) {
                    for (Row r : rows) {
                        p.setDouble(1, r.qid);
                        p.setDouble(2, r.answer);
                        p.setDouble(3, r.chapterId);
                        p.setString(4, r.explains.isEmpty() ? null : r.explains);
                        for (int i = 0; i < 8; i++) p.setString(5 + i, r.options[i] == null ? "" : r.options[i]); // the older pagers (ui/*Activity.dealData) read absent options as ""
                        p.setDouble(13, r.optionType);
                        p.setString(14, "TAXI".equals(r.category) ? r.question : encrypt(r.question));
                        p.setDouble(15, r.qid);
                        p.setString(16, r.category);
                        p.addBatch();
                    }
                    p.executeBatch();
                }
                db.commit();
            }
            return Files.readAllBytes(file);
        } catch (SQLException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(file);
        }
    }

    /** Writes both bank files (user_version 7, the app's own starting version) into OUT_DIR. */
    public static void main(String[] args) throws IOException {
        byte[] bank = build(rows(Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)), 7);
        Path out = Files.createDirectories(Paths.get(args[1]));
        for (String name : FILES) Files.write(out.resolve(name), bank);
    }
}
