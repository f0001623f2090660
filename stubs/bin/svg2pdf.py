# Stand-in for the analysis server's SVG to PDF converter: hands the conversion
# to rsvg-convert (Debian's librsvg2-bin).
import subprocess
import sys

svg, pdf = sys.argv[1], sys.argv[2]
subprocess.run(["rsvg-convert", "-f", "pdf", "-o", pdf, svg], check=True)
