// Android steps of the Maven build: puts each AAR's classes.jar (and libs/*.jar) on the class paths, copies the
// sources that are not in the exclusion list to the build directory, links the resources with Debian's aapt and
// writes R for live.trivia and for each library package, and points Robolectric at the manifest and resources.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.nio.file.FileSystems
import java.nio.file.Files
import java.util.zip.ZipFile

def buildDir = new File(project.build.directory)
def base = project.basedir
def fail = { String msg -> throw new org.apache.maven.plugin.MojoExecutionException(msg) }

// 1. AARs onto the class paths
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def unzip = { File zip, File dir ->
    def zf = new ZipFile(zip)
    zf.entries().each { e ->
        def f = new File(dir, e.name)
        if (e.directory) { f.mkdirs() } else { f.parentFile.mkdirs(); f.withOutputStream { it << zf.getInputStream(e) } }
    }
    zf.close()
}
def aars = []
def resolved = new LinkedHashSet()
project.artifacts.each { a ->
    if (a.type != 'aar') { resolved << a; return }
    def dir = new File(buildDir, "aars/${a.artifactId}-${a.version}")
    def done = new File(dir, '.unpacked')
    if (!done.exists()) { unzip(a.file, dir); done.text = '' }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) {
        new java.util.zip.ZipOutputStream(new FileOutputStream(classes)).close()
    }
    a.file = classes
    a.artifactHandler = jarHandler
    resolved << a
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { j ->
        def extra = new DefaultArtifact(a.groupId, a.artifactId + '-' + j.name - '.jar', a.version, a.scope, 'jar', null, jarHandler)
        extra.file = j
        resolved << extra
    }
    aars << [dir: dir, scope: a.scope]
}
project.setResolvedArtifacts(resolved)

// 2. Sources: src/main/java less the exclusion list (-Dinclude=glob,... takes globs out of it for one run)
def globs = { String s -> (s ?: '').split(/[\s,]+/).findAll { it }.collect { FileSystems.default.getPathMatcher('glob:' + it) } }
def excluded = globs(project.properties['build.excluded'])
def included = globs(session.userProperties['include'] ?: project.properties['include'])
def src = new File(base, 'src/main/java').toPath()
def out = new File(buildDir, 'src-main')
out.deleteDir()
Files.walk(src).filter { Files.isRegularFile(it) }.each { p ->
    def rel = src.relativize(p)
    if (excluded.any { it.matches(rel) } && !included.any { it.matches(rel) }) return
    def target = out.toPath().resolve(rel.toString())
    Files.createDirectories(target.parent)
    Files.copy(p, target)
}
// stubs/ is copied the same way; -Dstubs.skip=glob,... leaves stubs that are being written out of one run
def skipped = globs(session.userProperties['stubs.skip'])
def stubs = new File(base, 'stubs').toPath()
def stubsOut = new File(buildDir, 'stubs-main')
stubsOut.deleteDir()
if (Files.exists(stubs)) Files.walk(stubs).filter { Files.isRegularFile(it) }.each { p ->
    def rel = stubs.relativize(p)
    if (skipped.any { it.matches(rel) }) return
    def target = stubsOut.toPath().resolve(rel.toString())
    Files.createDirectories(target.parent)
    Files.copy(p, target)
}
def rDir = new File(buildDir, 'generated-sources/r')
project.addCompileSourceRoot(stubsOut.path)
// data files beside the stubs (the server stand-in's samples) go on the class path
def stubData = new org.apache.maven.model.Resource()
stubData.directory = stubsOut.path
stubData.excludes = ['**/*.kt', '**/*.java']
project.addResource(stubData)
project.addCompileSourceRoot(rDir.path)

// 3. Resources: aapt v1 links the app's res/ over the AARs' res/ (folders for API levels above the framework's left out)
def framework = '/usr/share/android-framework-res/framework-res.apk'
def manifest = new File(base, 'src/main/AndroidManifest.xml')
if (!manifest.exists()) manifest = new File('/tmp/mf/AndroidManifest.xml')
// data-binding layouts (a <layout> root) are staged as their root view alone, as the data-binding compiler leaves them
def appRes = new File(base, 'src/main/res')
def dataBinding = new File(buildDir, 'res-databinding')
dataBinding.deleteDir()
appRes.listFiles()?.findAll { it.name.startsWith('layout') }?.each { d ->
    d.listFiles().findAll { it.text.contains('<layout') }.each { f ->
        def xml = f.text
        def ns = (xml =~ /<layout([^>]*)>/)[0][1]
        def body = xml.substring(xml.indexOf('>', xml.indexOf('<layout')) + 1, xml.lastIndexOf('</layout>'))
                .replaceAll(/(?s)<data>.*?<\/data>|<data\s*\/>/, '').replaceAll(/(?s)<!--.*?-->/, '').trim()
        def to = new File(dataBinding, "${d.name}/${f.name}")
        to.parentFile.mkdirs()
        to.text = '<?xml version="1.0" encoding="utf-8"?>\n' + body.replaceFirst(/^(<[\w.]+)/, '$1' + ns)
    }
}
def resDirs = [dataBinding, appRes].findAll { it.exists() }
aars.findAll { it.scope != 'test' }.each { aar ->
    def res = new File(aar.dir, 'res')
    if (!res.exists()) return
    // aapt v1 takes neither folders above the framework's API level nor some aapt2 forms: stage a copy without them
    def tooNew = { File d -> (d.name =~ /-v(\d+)/).with { it.find() && (it.group(1) as int) > 29 } }
    def kept = new File(aar.dir, 'res-aapt')
    if (!new File(aar.dir, '.staged').exists()) {
        kept.deleteDir()
        res.listFiles().findAll { !tooNew(it) }.each { d ->
            new File(kept, d.name).mkdirs()
            d.listFiles().each { f ->
                def to = new File(kept, "${d.name}/${f.name}")
                if (d.name.startsWith('values') && f.name.endsWith('.xml')) {
                    to.text = f.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                            .replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
                            .replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
                } else if (d.name.startsWith('layout') && f.name.endsWith('.xml')) {
                    to.text = f.text.replace('"@id/', '"@+id/')
                } else {
                    Files.copy(f.toPath(), to.toPath())
                }
            }
        }
        new File(aar.dir, '.staged').text = ''
    }
    res = kept
    resDirs << res
}
def symbols = new File(buildDir, 'aapt')
symbols.mkdirs()
def apk = new File(buildDir, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', manifest.path, '-I', framework,
           '-F', apk.path, '-J', symbols.path, '--output-text-symbols', symbols.path]
resDirs.each { cmd += ['-S', it.path] }
if (new File(base, 'src/main/assets').exists()) cmd += ['-A', new File(base, 'src/main/assets').path]
def proc = cmd.execute()
def err = new StringBuilder()
proc.consumeProcessOutput(new StringBuilder(), err)
if (proc.waitFor() != 0) fail("aapt failed:\n" + err)

// R.txt lines: "int type name 0x7f..." or "int[] styleable Name { ... }"
def parse = { File f ->
    def m = new LinkedHashMap()
    f.eachLine { line ->
        def t = line.split(' ', 4)
        if (t.length == 4) m[[t[1], t[2]]] = [t[0], t[3]]
    }
    m
}
def merged = parse(new File(symbols, 'R.txt'))
def writeR = { String pkg, Collection keys, boolean fin, Map extra ->
    def byType = new TreeMap()
    keys.each { k -> if (merged[k]) byType.computeIfAbsent(k[0]) { [] } << k }
    extra.each { t, names -> byType.computeIfAbsent(t) { [] }.addAll(names) }
    def sb = new StringBuilder("/* Written by build/android.groovy from aapt's symbols. */\npackage ${pkg};\n\npublic final class R {\n")
    byType.each { type, ks ->
        sb << "    public static final class ${type} {\n"
        ks.each { k ->
            def (kind, value) = k instanceof List ? merged[k] : ['int', k.value]
            def name = k instanceof List ? k[1] : k.key
            sb << "        public static ${fin ? 'final ' : ''}${kind} ${name} = ${kind == 'int[]' ? value.replace('{ ', '{').replace(' }', '}') : value};\n"
        }
        sb << "    }\n"
    }
    sb << "}\n"
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.text = sb.toString()
}
rDir.deleteDir()
// navigation graphs live in res/xml (aapt v1 has no navigation type): R.navigation is written back from them
def graphs = new File(base, 'src/main/res/xml').listFiles()?.findAll { it.text.contains('<navigation') }*.name*.minus('.xml') ?: []
def navigation = graphs.collectEntries { [(it): merged[['xml', it]][1]] }.entrySet()
writeR('live.trivia', merged.keySet(), true, navigation ? [navigation: navigation] : [:])
aars.findAll { it.scope != 'test' }.each { aar ->
    def rtxt = new File(aar.dir, 'R.txt')
    def mf = new File(aar.dir, 'AndroidManifest.xml')
    if (!rtxt.exists() || rtxt.length() == 0 || !mf.exists()) return
    def pkg = (mf.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
    if (!pkg || pkg == 'live.trivia' || new File(out, pkg.replace('.', '/') + '/R.java').exists()) return
    writeR(pkg, parse(rtxt).keySet(), false, [:])
}

// 4. Robolectric reads the manifest and the resource APK from com/android/tools/test_config.properties
def testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = "android_merged_manifest=${manifest.absolutePath}\nandroid_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=live.trivia\n"
